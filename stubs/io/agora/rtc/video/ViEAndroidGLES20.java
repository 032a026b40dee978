/* Stand-in for the Agora RTC SDK's GL video surface: a SurfaceView that counts the frames it is asked to redraw. */
package io.agora.rtc.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceView;

public class ViEAndroidGLES20 extends SurfaceView {

    /** Redraw requests so far. */
    public int redraws;

    public ViEAndroidGLES20(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        getHolder().setFormat(translucent ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE);
    }

    /** Asks for the current frame to be drawn again. */
    public void ReDraw() {
        redraws++;
        postInvalidate();
    }
}
