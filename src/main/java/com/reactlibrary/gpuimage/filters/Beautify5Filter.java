/*
 * Configures BeautifyFilter with the lookup table named "lookup4", passing the context and
 * renderer straight through.
 */
package com.reactlibrary.gpuimage.filters;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class Beautify5Filter extends BeautifyFilter {

    public Beautify5Filter(Context context, GLRender glRender) {
        super(context, "lookup4", glRender);
    }
}
