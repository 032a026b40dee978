/* Stand-in for the Rong IM SDK's client: an in-memory store of one logged-in user's conversations, called back at once;
   real-time location joins, quits and status changes reach the listeners later, on the main thread, as a server's answers would. */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationErrorCode;
import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus;
import io.rong.imlib.location.RealTimeLocationType;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class RongIMClient {

    /** The user logged in on this client. */
    private static final String USER_ID = "self";

    private static RongIMClient sInstance;
    private static TypingStatusListener sTypingStatusListener;
    private static ReadReceiptListener sReadReceiptListener;

    /**
     * Held only in memory, so init empties it and nothing outlives the process, unlike Rong IM,
     * which keeps conversations in a local database.
     */
    private final Map<String, Conversation> mConversations = new HashMap<>();
    private final Map<String, LocationSession> mLocationSessions = new HashMap<>();
    private int mLastMessageId;

    public enum ErrorCode {
        UNKNOWN_CONVERSATION
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(ErrorCode errorCode);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(ConversationType type, String targetId, Collection<TypingMessage.TypingStatus> typingStatusSet);
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);

        void onMessageReceiptRequest(ConversationType type, String targetId, String messageUId);

        void onMessageReceiptResponse(ConversationType type, String targetId, String messageUId, HashMap<String, Long> respondUserIdList);
    }

    public interface RealTimeLocationListener {
        void onStatusChange(RealTimeLocationStatus status);

        void onReceiveLocation(double latitude, double longitude, String userId);

        void onReceiveLocationWithType(double latitude, double longitude, RealTimeLocationType type, String userId);

        void onParticipantsJoin(String userId);

        void onParticipantsQuit(String userId);

        void onError(RealTimeLocationErrorCode errorCode);
    }

    /** One conversation's real-time location sharing. */
    private static final class LocationSession {
        RealTimeLocationStatus status = RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE;
        final List<String> participants = new ArrayList<>();
        final Set<RealTimeLocationListener> listeners = new LinkedHashSet<>();
    }

    /** Starts a client with an empty store. */
    public static void init(Context context) {
        sInstance = new RongIMClient();
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    /**
     * Always the fixed id, even before init, whereas Rong IM gives the id of the user who
     * connected.
     */
    public String getCurrentUserId() {
        return USER_ID;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        sTypingStatusListener = listener;
    }

    public static void setReadReceiptListener(ReadReceiptListener listener) {
        sReadReceiptListener = listener;
    }

    private static String key(ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    /** The stored conversation, or null once the callback is told it is unknown. */
    private Conversation find(ConversationType type, String targetId, ResultCallback<?> callback) {
        Conversation conversation = mConversations.get(key(type, targetId));
        if (conversation == null) {
            callback.onError(ErrorCode.UNKNOWN_CONVERSATION);
        }
        return conversation;
    }

    private Conversation obtain(ConversationType type, String targetId) {
        return mConversations.computeIfAbsent(key(type, targetId), k -> new Conversation(type, targetId));
    }

    /** Pinned conversations first, then the latest message first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<>(mConversations.values());
        list.sort(Comparator.comparing(Conversation::isTop).thenComparingLong(Conversation::getSentTime).reversed());
        callback.onSuccess(list);
    }

    public void getConversation(ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation conversation = find(type, targetId, callback);
        if (conversation != null) {
            callback.onSuccess(conversation);
        }
    }

    public void removeConversation(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (find(type, targetId, callback) != null) {
            mConversations.remove(key(type, targetId));
            callback.onSuccess(true);
        }
    }

    public void setConversationToTop(ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        Conversation conversation = find(type, targetId, callback);
        if (conversation != null) {
            conversation.setTop(isTop);
            callback.onSuccess(true);
        }
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        callback.onSuccess(mConversations.values().stream().mapToInt(Conversation::getUnreadMessageCount).sum());
    }

    public void getUnreadCount(ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Conversation conversation = find(type, targetId, callback);
        if (conversation != null) {
            callback.onSuccess(conversation.getUnreadMessageCount());
        }
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Conversation conversation = find(type, targetId, callback);
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
            callback.onSuccess(true);
        }
    }

    public void getTextMessageDraft(ConversationType type, String targetId, ResultCallback<String> callback) {
        Conversation conversation = find(type, targetId, callback);
        if (conversation != null) {
            callback.onSuccess(conversation.getDraft());
        }
    }

    /** Makes the conversation if there is none yet. */
    public void saveTextMessageDraft(ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        obtain(type, targetId).setDraft(content);
        callback.onSuccess(true);
    }

    public void clearTextMessageDraft(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Conversation conversation = find(type, targetId, callback);
        if (conversation != null) {
            conversation.setDraft(null);
            callback.onSuccess(true);
        }
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId, ConversationNotificationStatus status,
                                                  ResultCallback<ConversationNotificationStatus> callback) {
        Conversation conversation = find(type, targetId, callback);
        if (conversation != null) {
            conversation.setNotificationStatus(status);
            callback.onSuccess(status);
        }
    }

    public void getConversationNotificationStatus(ConversationType type, String targetId, ResultCallback<ConversationNotificationStatus> callback) {
        Conversation conversation = find(type, targetId, callback);
        if (conversation != null) {
            callback.onSuccess(conversation.getNotificationStatus());
        }
    }

    /** Stores the message as the conversation's latest (making the conversation); another user's is unread. */
    public Message insertMessage(ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Message message = new Message(++mLastMessageId, type, targetId, System.currentTimeMillis());
        Conversation conversation = obtain(type, targetId);
        conversation.setLatestMessage(senderUserId, message.getSentTime(), content);
        if (!USER_ID.equals(senderUserId)) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        return message;
    }

    /** The conversation's other side is this client, so the typing listener hears it. */
    public void sendTypingStatus(ConversationType type, String targetId, String typingContentType) {
        if (sTypingStatusListener != null) {
            sTypingStatusListener.onTypingStatusChanged(type, targetId, Collections.singletonList(
                    new TypingMessage.TypingStatus(USER_ID, typingContentType, System.currentTimeMillis())));
        }
    }

    /** The receipt (messages read up to the timestamp) comes back to this client's listener. */
    public void sendReadReceiptMessage(ConversationType type, String targetId, long timestamp) {
        if (sReadReceiptListener != null) {
            sReadReceiptListener.onReadReceiptReceived(new Message(++mLastMessageId, type, targetId, timestamp));
        }
    }

    /** Sets up the conversation's sharing session (idle) if there is none. */
    public RealTimeLocationErrorCode getRealTimeLocation(ConversationType type, String targetId) {
        if (type != ConversationType.PRIVATE && type != ConversationType.DISCUSSION && type != ConversationType.GROUP) {
            return RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_CONVERSATION_NOT_SUPPORT;
        }
        mLocationSessions.computeIfAbsent(key(type, targetId), k -> new LocationSession());
        return RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_SUCCESS;
    }

    public RealTimeLocationErrorCode startRealTimeLocation(ConversationType type, String targetId) {
        return enterRealTimeLocation(type, targetId, RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING);
    }

    public RealTimeLocationErrorCode joinRealTimeLocation(ConversationType type, String targetId) {
        return enterRealTimeLocation(type, targetId, RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_CONNECTED);
    }

    /** Makes the client a participant of the session, which then has the given status. */
    private RealTimeLocationErrorCode enterRealTimeLocation(ConversationType type, String targetId, RealTimeLocationStatus status) {
        LocationSession session = mLocationSessions.get(key(type, targetId));
        if (session == null) {
            return RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_NOT_INIT;
        }
        if (session.participants.contains(USER_ID)) {
            return RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_IS_ON_GOING;
        }
        session.participants.add(USER_ID);
        session.status = status;
        notifyLater(session, l -> {
            l.onParticipantsJoin(USER_ID);
            l.onStatusChange(status);
        });
        return RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_SUCCESS;
    }

    /** The client leaves the sharing, which goes idle. */
    public void quitRealTimeLocation(ConversationType type, String targetId) {
        LocationSession session = mLocationSessions.get(key(type, targetId));
        if (session != null && session.participants.remove(USER_ID)) {
            session.status = RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE;
            RealTimeLocationStatus status = session.status;
            notifyLater(session, l -> {
                l.onParticipantsQuit(USER_ID);
                l.onStatusChange(status);
            });
        }
    }

    /** Calls the session's listeners once the current call has returned, on the main thread. */
    private static void notifyLater(LocationSession session, Consumer<RealTimeLocationListener> callback) {
        new Handler(Looper.getMainLooper()).post(() -> session.listeners.forEach(callback));
    }

    /** Null without a session. */
    public List<String> getRealTimeLocationParticipants(ConversationType type, String targetId) {
        LocationSession session = mLocationSessions.get(key(type, targetId));
        return session == null ? null : new ArrayList<>(session.participants);
    }

    /** Null without a session. */
    public RealTimeLocationStatus getRealTimeLocationCurrentState(ConversationType type, String targetId) {
        LocationSession session = mLocationSessions.get(key(type, targetId));
        return session == null ? null : session.status;
    }

    /** Shares the client's position with the session's listeners; an error if the client is not sharing. */
    public void updateRealTimeLocationStatus(ConversationType type, String targetId, double latitude, double longitude) {
        LocationSession session = mLocationSessions.get(key(type, targetId));
        if (session == null) {
            return;
        }
        if (session.participants.contains(USER_ID)) {
            session.listeners.forEach(l -> l.onReceiveLocation(latitude, longitude, USER_ID));
        } else {
            session.listeners.forEach(l -> l.onError(RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_NOT_IN_SESSION));
        }
    }

    /** Ignored without a session. */
    public void addRealTimeLocationListener(ConversationType type, String targetId, RealTimeLocationListener listener) {
        LocationSession session = mLocationSessions.get(key(type, targetId));
        if (session != null) {
            session.listeners.add(listener);
        }
    }
}
