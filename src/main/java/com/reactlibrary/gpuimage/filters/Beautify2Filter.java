/*
 * Configures BeautifyFilter with the lookup table named "lookup1", passing the context and
 * renderer straight through.
 */
package com.reactlibrary.gpuimage.filters;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class Beautify2Filter extends BeautifyFilter {

    public Beautify2Filter(Context context, GLRender glRender) {
        super(context, "lookup1", glRender);
    }
}
