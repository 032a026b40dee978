/* Stand-in for the Rong IM SDK's message model. */
package io.rong.imlib.model;

/**
 * This stub keeps only an id, a conversation and a send time, unlike the Rong SDK's Message, which
 * also carries the message content and its sender.
 */
public class Message {

    private final int mMessageId;
    private final Conversation.ConversationType mConversationType;
    private final String mTargetId;
    private final long mSentTime;

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId, long sentTime) {
        mMessageId = messageId;
        mConversationType = conversationType;
        mTargetId = targetId;
        mSentTime = sentTime;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public long getSentTime() {
        return mSentTime;
    }
}
