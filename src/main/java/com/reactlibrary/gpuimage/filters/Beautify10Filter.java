package com.reactlibrary.gpuimage.filters;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * Uses the same "lookup8" table name as Beautify9Filter.
 */
public class Beautify10Filter extends BeautifyFilter {

    public Beautify10Filter(Context context, GLRender glRender) {
        super(context, "lookup8", glRender);
    }
}
