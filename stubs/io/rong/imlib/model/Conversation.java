/* Stand-in for the Rong IM SDK's conversation model. */
package io.rong.imlib.model;

public class Conversation {

    /**
     * This stub has only these five types and gives them no numeric values, unlike the Rong SDK's
     * ConversationType, which has further types such as customer service and public service and
     * maps each type to an int through getValue.
     */
    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, SYSTEM
    }

    public enum ConversationNotificationStatus {
        NOTIFY(0), DO_NOT_DISTURB(1);

        private final int mValue;

        ConversationNotificationStatus(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    private final ConversationType mConversationType;
    private final String mTargetId;
    private int mUnreadMessageCount;
    private boolean mTop;
    private ConversationNotificationStatus mNotificationStatus = ConversationNotificationStatus.NOTIFY;
    private String mDraft;
    private String mSenderUserId;
    private long mSentTime;
    private MessageContent mLatestMessage;

    public Conversation(ConversationType conversationType, String targetId) {
        mConversationType = conversationType;
        mTargetId = targetId;
    }

    public ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public int getUnreadMessageCount() {
        return mUnreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        mUnreadMessageCount = unreadMessageCount;
    }

    public boolean isTop() {
        return mTop;
    }

    public void setTop(boolean top) {
        mTop = top;
    }

    public ConversationNotificationStatus getNotificationStatus() {
        return mNotificationStatus;
    }

    public void setNotificationStatus(ConversationNotificationStatus notificationStatus) {
        mNotificationStatus = notificationStatus;
    }

    public String getDraft() {
        return mDraft;
    }

    public void setDraft(String draft) {
        mDraft = draft;
    }

    /** Sender of the latest message. */
    public String getSenderUserId() {
        return mSenderUserId;
    }

    /** Time of the latest message, 0 before any. */
    public long getSentTime() {
        return mSentTime;
    }

    public MessageContent getLatestMessage() {
        return mLatestMessage;
    }

    public void setLatestMessage(String senderUserId, long sentTime, MessageContent content) {
        mSenderUserId = senderUserId;
        mSentTime = sentTime;
        mLatestMessage = content;
    }
}
