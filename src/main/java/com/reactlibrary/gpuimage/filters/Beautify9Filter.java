package com.reactlibrary.gpuimage.filters;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class Beautify9Filter extends BeautifyFilter {

    /**
     * Applies the lookup table named "lookup8" through BeautifyFilter.
     */
    public Beautify9Filter(Context context, GLRender glRender) {
        super(context, "lookup8", glRender);
    }
}
