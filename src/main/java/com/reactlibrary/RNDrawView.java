package com.reactlibrary;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A view a finger draws on: each touch gesture becomes a stroke, painted with the width and colour
 * set when the gesture began.
 */
public class RNDrawView extends View {
  /** Strokes drawn so far, in drawing order, each with its own paint. */
  private final Map<Path, Paint> mStrokes = new LinkedHashMap<>();
  /** The stroke the finger is drawing, null before the first touch. */
  private Path mPath;
  /**
   * Until JS sets them, strokes are 5 pixels wide and black.
   */
  private int mDrawWidth = 5;
  private int mDrawColor = Color.BLACK;

  public RNDrawView(ThemedReactContext context) {
    super(context);
  }

  /** Sets the stroke width, in pixels, of what is drawn next. */
  public void setDrawWidth(int width) {
    mDrawWidth = width;
  }

  /** Sets the stroke colour (ARGB) of what is drawn next. */
  public void setDrawColor(int color) {
    mDrawColor = color;
  }

  /** Removes every stroke. */
  public void restartDrawing() {
    mStrokes.clear();
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    for (Map.Entry<Path, Paint> stroke : mStrokes.entrySet()) {
      canvas.drawPath(stroke.getKey(), stroke.getValue());
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    switch (event.getActionMasked()) {
    case MotionEvent.ACTION_DOWN:
      // Each gesture gets its own paint, so later width or colour changes leave finished strokes
      // as they were.
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setStrokeJoin(Paint.Join.ROUND);
      paint.setStrokeWidth(mDrawWidth);
      paint.setColor(mDrawColor);
      mPath = new Path();
      mPath.moveTo(x, y);
      // Each gesture is a new Path object, so it adds an entry rather than replacing one.
      mStrokes.put(mPath, paint);
      break;
    case MotionEvent.ACTION_MOVE:
    case MotionEvent.ACTION_UP:
      // A move with no earlier down in this view, such as a gesture begun elsewhere, is refused.
      if (mPath == null) {
        return false;
      }
      mPath.lineTo(x, y);
      break;
    default:
      // Other actions, such as a second finger or a cancel, are ignored; only the first pointer's
      // coordinates are used.
      return false;
    }
    invalidate();
    // Returning true on down is what makes the view receive the rest of the gesture.
    return true;
  }
}
