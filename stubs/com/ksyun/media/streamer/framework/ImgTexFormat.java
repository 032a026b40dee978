/* Stand-in for the KSY streamer's image texture format: the size of the frames a filter gets. */
package com.ksyun.media.streamer.framework;

public class ImgTexFormat {

    public final int width;
    public final int height;

    public ImgTexFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
