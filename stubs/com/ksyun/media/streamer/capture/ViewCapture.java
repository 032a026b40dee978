/* Stand-in for the KSY streamer's view capture: keeps the view it would draw into the stream, its size and rate. */
package com.ksyun.media.streamer.capture;

import android.view.View;

import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

public class ViewCapture {

    private final SrcPin mSrcPin = new SrcPin();
    private int mWidth;
    private int mHeight;
    private float mFps;
    private View mView;

    public ViewCapture(GLRender glRender) {
    }

    public SrcPin getSrcPin() {
        return mSrcPin;
    }

    public void setTargetResolution(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setUpdateFps(float fps) {
        mFps = fps;
    }

    public void start(View view) {
        // The view is only kept here; unlike the real capture, nothing draws it into the stream.
        mView = view;
    }

    public void stop() {
        mView = null;
    }
}
