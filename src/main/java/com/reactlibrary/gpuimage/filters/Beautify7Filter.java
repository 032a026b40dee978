/*
 * Configures BeautifyFilter with the lookup table named "lookup6", passing the context and
 * renderer straight through.
 */
package com.reactlibrary.gpuimage.filters;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class Beautify7Filter extends BeautifyFilter {

    public Beautify7Filter(Context context, GLRender glRender) {
        super(context, "lookup6", glRender);
    }
}
