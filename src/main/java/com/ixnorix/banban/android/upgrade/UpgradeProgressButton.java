/*
 * Paints a translucent fill behind the button text covering mProgress percent of the width, shaped
 * like the background's outline rectangle and corner radius. setProgress clamps to 0..100 and
 * invalidates so onDraw repaints, and at the default of 100 the whole shape is filled.
 */
package com.ixnorix.banban.android.upgrade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that fills the done part of a download, left to right, behind its text and inside its
 * background's shape.
 */
public final class UpgradeProgressButton extends Button {

  private final Paint mPaint = new Paint();

  private final Outline mOutline = new Outline();

  private final Rect mShape = new Rect();

  private int mProgress = 100;

  public UpgradeProgressButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    mPaint.setColor(0x664caf50);
  }

  /**
   * Sets the done part, 0..100, and repaints.
   */
  public void setProgress(int progress) {
    mProgress = Math.max(0, Math.min(100, progress));
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    mShape.set(0, 0, getWidth(), getHeight());
    float radius = 0;
    if (getBackground() != null) {
      getBackground().getOutline(mOutline);
      // getRect succeeds only for rect or round-rect outlines; otherwise the full view bounds set
      // above are kept with square corners.
      if (mOutline.getRect(mShape)) {
        radius = mOutline.getRadius();
      }
    }
    canvas.save();
    // The clip's right edge scales with progress: width 200 at progress 30 clips at left + 60.
    canvas.clipRect(mShape.left, mShape.top, mShape.left + mShape.width() * mProgress / 100f, mShape.bottom);
    canvas.drawRoundRect(mShape.left, mShape.top, mShape.right, mShape.bottom, radius, radius, mPaint);
    canvas.restore();
    super.onDraw(canvas);
  }
}
