/* Stand-in for the Rong IM SDK's notice that real-time location sharing ended. */
package io.rong.imlib.location.message;

import io.rong.imlib.model.MessageContent;

public class RealTimeLocationQuitMessage extends MessageContent {

    private final String mContent;

    private RealTimeLocationQuitMessage(String content) {
        mContent = content;
    }

    public static RealTimeLocationQuitMessage obtain(String content) {
        return new RealTimeLocationQuitMessage(content);
    }

    public String getContent() {
        return mContent;
    }
}
