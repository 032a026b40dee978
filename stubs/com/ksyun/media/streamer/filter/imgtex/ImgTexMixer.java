/* Stand-in for the KSY streamer's image mixer: numbered inputs, each drawn into its rect of the frame. */
package com.ksyun.media.streamer.filter.imgtex;

import android.util.SparseArray;

import com.ksyun.media.streamer.framework.SinkPin;

public class ImgTexMixer {

    private final SparseArray<SinkPin> mSinkPins = new SparseArray<>();
    /** Per input: x, y, width, height (fractions of the frame) and alpha. */
    private final SparseArray<float[]> mRenderRects = new SparseArray<>();

    public SinkPin getSinkPin(int index) {
        SinkPin pin = mSinkPins.get(index);
        if (pin == null) {
            pin = new SinkPin();
            mSinkPins.put(index, pin);
        }
        return pin;
    }

    public void setRenderRect(int index, float x, float y, float width, float height, float alpha) {
        mRenderRects.put(index, new float[] {x, y, width, height, alpha});
    }
}
