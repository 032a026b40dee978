/* Stand-in for the KSY streamer's sink pin: the input end of a link between two stages. */
package com.ksyun.media.streamer.framework;

public class SinkPin {

    SrcPin mSrcPin;

    public boolean isConnected() {
        return mSrcPin != null;
    }
}
