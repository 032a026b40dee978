package com.reactlibrary.gpuimage.filters;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * Applies the lookup table named "lookup9", the one after Beautify9Filter's.
 */
public class Beautify10Filter extends BeautifyFilter {

    public Beautify10Filter(Context context, GLRender glRender) {
        super(context, "lookup9", glRender);
    }
}
