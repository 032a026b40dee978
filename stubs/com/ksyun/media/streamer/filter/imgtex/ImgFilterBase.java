/* Stand-in for the KSY streamer's image texture filter: a filter drawn by the streamer's GL renderer. */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public abstract class ImgFilterBase {

    protected final GLRender mGLRender;

    public ImgFilterBase(GLRender glRender) {
        mGLRender = glRender;
    }
}
