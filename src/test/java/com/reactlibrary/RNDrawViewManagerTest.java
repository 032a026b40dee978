/*
 * Draws two strokes on an RNDrawView created through the React UI manager, then renders it into a
 * 100 by 100 bitmap to check pixels. Each stroke keeps the width and colour set before it, and
 * only the "clear" command empties the view.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.uimanager.UIManagerModule;
import com.ixnorix.banban.android.TestHost;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing rasterise for real, so getPixel sees the strokes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RNDrawViewManagerTest {

  /** Strokes follow the finger with the props set before them; "clear" empties, unknown ids don't. */
  @Test
  public void drawsStrokesAndClears() {
    UIManagerModule ui = TestHost.start().getNativeModule(UIManagerModule.class);
    View view = ui.createView(7, "RNDrawView");
    int size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
    view.measure(size, size);
    view.layout(0, 0, 100, 100);

    // A 4-pixel red line at y=20 spans about y 18 to 22, so y=26 stays transparent; the 20-pixel
    // blue line at y=70 spans about 60 to 80, covering 76 but not 45.
    ui.updateView(7, Map.of("lineWidth", 4, "lineColor", Color.RED));
    stroke(view, 20);
    ui.updateView(7, Map.of("lineWidth", 20, "lineColor", Color.BLUE));
    stroke(view, 70);
    Bitmap drawn = render(view);
    assertEquals(Color.RED, drawn.getPixel(50, 20));
    assertEquals(Color.TRANSPARENT, drawn.getPixel(50, 26));
    assertEquals(Color.BLUE, drawn.getPixel(50, 76));
    assertEquals(Color.TRANSPARENT, drawn.getPixel(50, 45));

    int clear = new RNDrawViewManager().getCommandsMap().get("clear");
    // One past the clear id is not a known command, so the drawing survives.
    ui.dispatchViewManagerCommand(7, clear + 1, null);
    assertEquals(Color.RED, render(view).getPixel(50, 20));
    ui.dispatchViewManagerCommand(7, clear, null);
    assertEquals(Color.TRANSPARENT, render(view).getPixel(50, 20));
    assertEquals(Color.TRANSPARENT, render(view).getPixel(50, 70));
  }

  /** A finger moving from x=10 to x=90 along the line y. */
  private static void stroke(View view, float y) {
    int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
    for (int i = 0; i < actions.length; i++) {
      // Points at x 10, 50 and 90 with event times 0, 1 and 2, so each probe at x=50 lies on a
      // stroke's path.
      view.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 10 + 40 * i, y, 0));
    }
  }

  private static Bitmap render(View view) {
    Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }
}
