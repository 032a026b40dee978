/*
 * Configures BeautifyFilter with the lookup table named "lookup2", passing the context and
 * renderer straight through.
 */
package com.reactlibrary.gpuimage.filters;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class Beautify3Filter extends BeautifyFilter {

    public Beautify3Filter(Context context, GLRender glRender) {
        super(context, "lookup2", glRender);
    }
}
