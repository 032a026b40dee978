/* Stand-in for the Rong IM SDK's typing message: only its typing status. */
package io.rong.imlib;

public class TypingMessage {

    /** One user typing in a conversation. */
    public static class TypingStatus {
        private final String mUserId;
        private final String mTypingContentType;
        private final long mSentTime;

        TypingStatus(String userId, String typingContentType, long sentTime) {
            mUserId = userId;
            mTypingContentType = typingContentType;
            mSentTime = sentTime;
        }

        public String getUserId() {
            return mUserId;
        }

        public String getTypingContentType() {
            return mTypingContentType;
        }

        public long getSentTime() {
            return mSentTime;
        }
    }
}
