/* Stand-in for the KSY streamer's source pin: the output end of a link between two stages. */
package com.ksyun.media.streamer.framework;

public class SrcPin {

    public void connect(SinkPin sink) {
        sink.mSrcPin = this;
    }
}
