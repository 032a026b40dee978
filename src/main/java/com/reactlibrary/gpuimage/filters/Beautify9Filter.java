package com.reactlibrary.gpuimage.filters;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class Beautify9Filter extends BeautifyFilter {

    /**
     * Uses the same "lookup8" table name as Beautify10Filter.
     */
    public Beautify9Filter(Context context, GLRender glRender) {
        super(context, "lookup8", glRender);
    }
}
