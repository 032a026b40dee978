/*
 * Configures BeautifyFilter with the lookup table named "lookup7", passing the context and
 * renderer straight through.
 */
package com.reactlibrary.gpuimage.filters;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class Beautify8Filter extends BeautifyFilter {

    public Beautify8Filter(Context context, GLRender glRender) {
        super(context, "lookup7", glRender);
    }
}
