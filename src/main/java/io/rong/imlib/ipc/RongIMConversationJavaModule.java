/*
 * Exposes RongIMClient conversation operations to JavaScript as promise-based methods, and sends
 * the SDK's typing-status and read-receipt callbacks back as JavaScript events. Each promise
 * method converts its JavaScript arguments into SDK types and starts the asynchronous SDK call. It
 * then settles the promise from the SDK's result callback, serializing lists and objects through
 * RongIMSerializable. The module holds no conversation state of its own. Its only lasting effect
 * is registering itself as the SDK's typing and read-receipt listener between initialize and
 * onCatalystInstanceDestroy. Both kinds of inbound event are emitted through
 * RongIMBaseJavaModule.sendEvent on this module's React context.
 */
package io.rong.imlib.ipc;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public final class RongIMConversationJavaModule extends ReactContextBaseJavaModule implements RongIMClient.TypingStatusListener, RongIMClient.ReadReceiptListener {

    private final static String TAG = RongIMConversationJavaModule.class.getSimpleName();

    public RongIMConversationJavaModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Registers this module through the SDK's static listener setters, so typing and read-receipt
     * callbacks reach JavaScript only once React Native has initialized the module.
     */
    @Override
    public void initialize() {
        RongIMClient.setTypingStatusListener(this);
        RongIMClient.setReadReceiptListener(this);
    }

    /**
     * Clears both static registrations when the React instance is torn down, so the SDK stops
     * calling into this module and no events are emitted on a destroyed context.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        RongIMClient.setTypingStatusListener(null);
        RongIMClient.setReadReceiptListener(null);
    }

    /**
     * JavaScript finds these methods in the native-modules table under this name.
     */
    @Override
    public String getName() {
        return "RongIMConversation";
    }

    /**
     * No constants are added; the base class result is passed through unchanged.
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        return super.getConstants();
    }

    /**
     * Resolves with the SDK's conversation list, converted into a JavaScript array by
     * RongIMSerializable.collectionToWritableArray. Like every promise method here, a failure
     * rejects with code "onError" and an empty message, so the SDK's ErrorCode never reaches
     * JavaScript.
     */
    @ReactMethod
    public void getConversationList(final Promise promise) {
        RongIMBaseJavaModule.logJava("getConversationList callback : " + promise);
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // Each callback checks promise for null before settling it, so completion does
                // nothing when no promise was supplied.
                if (promise != null) {
                    promise.resolve(RongIMSerializable.collectionToWritableArray(conversations));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (promise != null) {
                    promise.reject("onError", "");
                }
            }
        });
    }

    /**
     * The type string is matched to the enum by upper-casing it, so "group" is looked up as
     * "GROUP". A null string, or one with no matching constant, throws from toUpperCase or valueOf
     * before any SDK call is made. Every method here that takes a type string uses this lookup,
     * except setConversationNotificationStatus.
     */
    @ReactMethod
    public void getConversation(String type, String targetId, final Promise promise) {
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.valueOf(type.toUpperCase()), targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (promise != null) {
                    // The single conversation is converted into a JavaScript map by
                    // RongIMSerializable.objectToWritableMap.
                    promise.resolve(RongIMSerializable.objectToWritableMap(conversation));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (promise != null) {
                    promise.reject("onError", "");
                }
            }
        });
    }

    @ReactMethod
    public void removeConversation(String type, String targetId, final Promise promise) {
        RongIMBaseJavaModule.logJava("removeConversation targetId : " + targetId);
        // Resolves with the Boolean the SDK reports for the removal.
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.valueOf(type.toUpperCase()), targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (promise != null) {
                    promise.resolve(result);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (promise != null) {
                    promise.reject("onError", "");
                }
            }
        });
    }

    @ReactMethod
    public void setConversationToTop(String type, String id, boolean isTop, final Promise promise) {
        RongIMBaseJavaModule.logJava("setConversationToTop isTop : " + isTop);
        // isTop is passed straight to the SDK, and the promise resolves with the SDK's Boolean
        // result.
        RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.valueOf(type.toUpperCase()), id, isTop, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (promise != null) {
                    promise.resolve(result);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (promise != null) {
                    promise.reject("onError", "");
                }
            }
        });
    }

    @ReactMethod
    public void getTotalUnreadCount(final Promise promise) {
        RongIMBaseJavaModule.logJava("getTotalUnreadCount callback : " + promise);
        // Resolves with the SDK's total unread count as a plain number; this call takes no
        // conversation arguments.
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if (promise != null) {
                    promise.resolve(count);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (promise != null) {
                    promise.reject("onError", "");
                }
            }
        });
    }

    @ReactMethod
    public void getUnreadCount(String type, String targetId, final Promise promise) {
        RongIMBaseJavaModule.logJava("getUnreadCount targetId : " + targetId);
        // Resolves with the unread count of the single conversation given by type and target id.
        RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.valueOf(type.toUpperCase()), targetId, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if (promise != null) {
                    promise.resolve(count);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (promise != null) {
                    promise.reject("onError", "");
                }
            }
        });
    }

    @ReactMethod
    public void clearMessagesUnreadStatus(String type, String targetId, final Promise promise) {
        RongIMBaseJavaModule.logJava("clearMessagesUnreadStatus targetId : " + targetId);
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.valueOf(type.toUpperCase()), targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (promise != null) {
                    promise.resolve(result);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (promise != null) {
                    promise.reject("onError", "");
                }
            }
        });
    }

    /**
     * Resolves with the draft text exactly as the SDK returns it for the conversation.
     */
    @ReactMethod
    public void getTextMessageDraft(String type, String targetId, final Promise promise) {
        RongIMBaseJavaModule.logJava("getTextMessageDraft targetId : " + targetId);
        RongIMClient.getInstance().getTextMessageDraft(Conversation.ConversationType.valueOf(type.toUpperCase()), targetId, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (promise != null) {
                    promise.resolve(result);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (promise != null) {
                    promise.reject("onError", "");
                }
            }
        });
    }

    @ReactMethod
    public void saveTextMessageDraft(String type, String targetId, String content, final Promise promise) {
        RongIMBaseJavaModule.logJava("saveTextMessageDraft content : " + content);
        // content goes to the SDK unchanged, and the promise resolves with the SDK's Boolean
        // result.
        RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.valueOf(type.toUpperCase()), targetId, content, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (promise != null) {
                    promise.resolve(result);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (promise != null) {
                    promise.reject("onError", "");
                }
            }
        });
    }

    @ReactMethod
    public void clearTextMessageDraft(String type, String targetId, final Promise promise) {
        RongIMBaseJavaModule.logJava("clearTextMessageDraft targetId : " + targetId);
        RongIMClient.getInstance().clearTextMessageDraft(Conversation.ConversationType.valueOf(type.toUpperCase()), targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (promise != null) {
                    promise.resolve(result);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (promise != null) {
                    promise.reject("onError", "");
                }
            }
        });
    }

    /**
     * Unlike the other methods, this one converts the type string through
     * RongIMSerializable.stringToEnum instead of valueOf on the upper-cased name.
     */
    @ReactMethod
    public void setConversationNotificationStatus(String conversationTypeString, String targetId, String isBlock, final Promise promise) {
        RongIMBaseJavaModule.logJava("setConversationNotificationStatus isBlock : " + isBlock);
        final Conversation.ConversationType conversationType = RongIMSerializable.stringToEnum(conversationTypeString, Conversation.ConversationType.class);
        // Only the exact string "1" selects DO_NOT_DISTURB. "0", "true" or any other value selects
        // NOTIFY, and a null isBlock throws NullPointerException here.
        final Conversation.ConversationNotificationStatus status = (isBlock.equals("1"))
                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY;
        RongIMClient.getInstance().setConversationNotificationStatus(conversationType, targetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (promise != null) {
                    // The status the SDK confirms is resolved as its numeric value in string form,
                    // so a value of 1 resolves as "1". getConversationNotificationStatus resolves
                    // in the same form.
                    promise.resolve(String.valueOf(conversationNotificationStatus.getValue()));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (promise != null) {
                    promise.reject("onError", "");
                }
            }
        });
    }

    @ReactMethod
    public void getConversationNotificationStatus(String type, String targetId, final Promise promise) {
        RongIMBaseJavaModule.logJava("getConversationNotificationStatus targetId : " + targetId);
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.valueOf(type.toUpperCase()), targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (promise != null) {
                    promise.resolve(String.valueOf(conversationNotificationStatus.getValue()));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (promise != null) {
                    promise.reject("onError", "");
                }
            }
        });
    }

    /**
     * Takes no promise, so JavaScript gets neither a confirmation nor an error; typingContentType
     * is forwarded unchanged.
     */
    @ReactMethod
    public void sendTypingStatus(String type, String targetId, String typingContentType) {
        RongIMBaseJavaModule.logJava("sendTypingStatus typingContentType : " + typingContentType);
        RongIMClient.getInstance().sendTypingStatus(Conversation.ConversationType.valueOf(type.toUpperCase()), targetId, typingContentType);
    }

    /**
     * Emits EVENT_TYPING_STATUS_CHANGED with three keys: the conversation type turned back into a
     * string by RongIMSerializable.enumToString, the target id, and the typing statuses as an
     * array.
     */
    @Override
    public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {
        WritableMap paramsMap = Arguments.createMap();
        paramsMap.putString("conversationType", RongIMSerializable.enumToString(type));
        paramsMap.putString("targetId", targetId);
        paramsMap.putArray("typingStatusSet", RongIMSerializable.collectionToWritableArray(typingStatusSet));
        RongIMBaseJavaModule.logJava("onTypingStatusChanged targetId : " + targetId);
        RongIMBaseJavaModule.sendEvent(getReactApplicationContext(), "EVENT_TYPING_STATUS_CHANGED", paramsMap);
    }

    @ReactMethod
    public void sendReadReceiptMessage(String type, String targetId, String timestamp) {
        RongIMBaseJavaModule.logJava("sendReadReceiptMessage targetId : " + targetId);
        // timestamp arrives as a decimal string and is parsed with Long.parseLong, so "1234"
        // becomes 1234L. A non-numeric string throws NumberFormatException before the SDK is
        // called, and no promise reports the outcome.
        RongIMClient.getInstance().sendReadReceiptMessage(Conversation.ConversationType.valueOf(type.toUpperCase()), targetId, Long.parseLong(timestamp));
    }

    /**
     * Emits EVENT_READ_RECEIPT_RECEIVED with the receipt message's conversation type, target id
     * and sent time.
     */
    @Override
    public void onReadReceiptReceived(Message message) {
        RongIMBaseJavaModule.logJava("onReadReceiptReceived : " + message.getMessageId());
        WritableMap paramsMap = Arguments.createMap();
        paramsMap.putString("conversationType", RongIMSerializable.enumToString(message.getConversationType()));
        paramsMap.putString("targetId", message.getTargetId());
        // The sent time is sent as a decimal string, the same form sendReadReceiptMessage accepts
        // for its timestamp.
        paramsMap.putString("messageTime", Long.toString(message.getSentTime()));
        RongIMBaseJavaModule.sendEvent(getReactApplicationContext(), "EVENT_READ_RECEIPT_RECEIVED", paramsMap);
    }

    /**
     * Receipt requests and responses are not forwarded to JavaScript; these overrides only satisfy
     * ReadReceiptListener.
     */
    @Override
    public void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId) {

    }

    @Override
    public void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId, HashMap<String, Long> respondUserIdList) {

    }

}
