/*
 * Configures BeautifyFilter with the lookup table named "lookup3", passing the context and
 * renderer straight through.
 */
package com.reactlibrary.gpuimage.filters;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class Beautify4Filter extends BeautifyFilter {

    public Beautify4Filter(Context context, GLRender glRender) {
        super(context, "lookup3", glRender);
    }
}
