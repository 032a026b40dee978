package com.ixnorix.banban.android.upgrade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that fills the done part of a download, left to right, behind its text.
 */
public final class UpgradeProgressButton extends Button {

  private final Paint mPaint = new Paint();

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
    canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    super.onDraw(canvas);
  }
}
