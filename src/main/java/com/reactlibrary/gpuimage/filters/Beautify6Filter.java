/*
 * Configures BeautifyFilter with the lookup table named "lookup5", passing the context and
 * renderer straight through.
 */
package com.reactlibrary.gpuimage.filters;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class Beautify6Filter extends BeautifyFilter {

    public Beautify6Filter(Context context, GLRender glRender) {
        super(context, "lookup5", glRender);
    }
}
