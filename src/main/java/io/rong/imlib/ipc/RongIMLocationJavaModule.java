/*
 * Drives the RongIMClient real-time location API from JavaScript and relays the SDK's location
 * listener callbacks back as events. Calls are meant to run in order: first
 * registerRealTimeLocatoin, then startRealTimeLocation or joinRealTimeLocation, which attach this
 * module as the SDK listener for the conversation. The listener callbacks then fill a per-user
 * position cache that getLocation reads from, so it can answer without waiting for the next event.
 * These SDK calls return their outcome directly instead of through callbacks, so promises settle
 * right away, with 0 meaning success.
 */
package io.rong.imlib.ipc;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.location.RealTimeLocationType;
import io.rong.imlib.location.message.RealTimeLocationQuitMessage;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Bridge module for real-time location sharing, exposed as "RongIMLocation". It tracks a single
 * conversation at a time: registerRealTimeLocatoin selects it, and every later call works on that
 * selection. Only the end-of-sharing notice goes to the conversation where sharing was started or
 * joined.
 */
public final class RongIMLocationJavaModule extends ReactContextBaseJavaModule implements RongIMClient.RealTimeLocationListener {

    public RongIMLocationJavaModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Null until the first registerRealTimeLocatoin. While either this or mTargetId is null,
     * start, join, quit, getParticipants, getStatus and updateRealTimeLocationStatus all reject
     * with an empty code.
     */
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    /**
     * The conversation of the last start or join, which the end-of-sharing notice goes to even
     * after another conversation is registered.
     */
    private Conversation.ConversationType mSharingConversationType;
    private String mSharingTargetId;
    /**
     * Latest position per user id. Each registration replaces it with an empty map, dropping
     * positions from an earlier conversation. It is null before the first registration, and
     * positions received then are not cached.
     */
    private HashMap<String, WritableMap> mLocations;

    /**
     * Nothing is registered here; the SDK listener is attached per conversation by start and join
     * instead.
     */
    @Override
    public void initialize() {

    }

    @Override
    public void onCatalystInstanceDestroy() {

    }

    @Override
    public String getName() {
        return "RongIMLocation";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        return super.getConstants();
    }

    @ReactMethod
    public void registerRealTimeLocatoin(String conversationTypeString, String targetId, final Promise promise) {
        RongIMBaseJavaModule.logJava("registerRealTimeLocatoin conversationTypeString : " + conversationTypeString);
        RongIMBaseJavaModule.logJava("registerRealTimeLocatoin targetId : " + targetId);
        // Registration does no null checks. The selection and cache are replaced before the SDK is
        // consulted, so they change even when the promise is rejected.
        mConversationType = RongIMSerializable.stringToEnum(conversationTypeString, Conversation.ConversationType.class);
        mTargetId = targetId;
        mLocations = new HashMap<>();
        RealTimeLocationConstant.RealTimeLocationErrorCode result = RongIMClient.getInstance().getRealTimeLocation(mConversationType, mTargetId);
        int resultValue = result.getValue();
        // A value of 0 resolves with 0. Any other code rejects with that value as a string code
        // plus the SDK's message, so a value of 3 rejects with code "3".
        if (resultValue == 0) {
            promise.resolve(resultValue);
        } else {
            promise.reject("" + resultValue, result.getMessage());
        }
    }

    @ReactMethod
    public void startRealTimeLocation(final Promise promise) {
        RongIMBaseJavaModule.logJava("startRealTimeLocation mConversationType : " + mConversationType);
        RongIMBaseJavaModule.logJava("startRealTimeLocation mTargetId : " + mTargetId);
        if (mConversationType == null) {
            promise.reject("", "conversation type is null");
        } else if (mTargetId == null) {
            promise.reject("", "target id is null");
        } else {
            // The sharing conversation is recorded before the SDK call, so the end-of-sharing
            // notice targets this conversation even if the start fails.
            mSharingConversationType = mConversationType;
            mSharingTargetId = mTargetId;
            RealTimeLocationConstant.RealTimeLocationErrorCode result = RongIMClient.getInstance().startRealTimeLocation(mConversationType, mTargetId);
            int resultValue = result.getValue();
            if (resultValue == 0) {
                promise.resolve(resultValue);
            } else {
                promise.reject("" + resultValue, result.getMessage());
            }
            // The listener is attached after the promise settles, whatever the result, so status
            // and error callbacks for this conversation reach JavaScript even after a failed
            // start.
            RongIMClient.getInstance().addRealTimeLocationListener(mConversationType, mTargetId, this);
        }
    }

    @ReactMethod
    public void joinRealTimeLocation(final Promise promise) {
        RongIMBaseJavaModule.logJava("joinRealTimeLocation mConversationType : " + mConversationType);
        RongIMBaseJavaModule.logJava("joinRealTimeLocation mTargetId : " + mTargetId);
        if (mConversationType == null) {
            promise.reject("", "conversation type is null");
        } else if (mTargetId == null) {
            promise.reject("", "target id is null");
        } else {
            // Same bookkeeping as startRealTimeLocation: the sharing conversation is recorded
            // first, and the listener is attached after the promise settles regardless of the
            // result.
            mSharingConversationType = mConversationType;
            mSharingTargetId = mTargetId;
            RealTimeLocationConstant.RealTimeLocationErrorCode result = RongIMClient.getInstance().joinRealTimeLocation(mConversationType, mTargetId);
            int resultValue = result.getValue();
            if (resultValue == 0) {
                promise.resolve(resultValue);
            } else {
                promise.reject("" + resultValue, result.getMessage());
            }
            RongIMClient.getInstance().addRealTimeLocationListener(mConversationType, mTargetId, this);
        }
    }

    @ReactMethod
    public void quitRealTimeLocation(final Promise promise) {
        RongIMBaseJavaModule.logJava("quitRealTimeLocation mConversationType : " + mConversationType);
        RongIMBaseJavaModule.logJava("quitRealTimeLocation mTargetId : " + mTargetId);
        if (mConversationType == null) {
            promise.reject("", "conversation type is null");
        } else if (mTargetId == null) {
            promise.reject("", "target id is null");
        } else {
            // The SDK's result is not examined, so the promise resolves with 0 whenever a
            // conversation is registered. The sharing fields are left as they are, so a later idle
            // status still places the notice in that conversation.
            RongIMClient.getInstance().quitRealTimeLocation(mConversationType, mTargetId);
            promise.resolve(0);
        }
    }

    @ReactMethod
    public void getParticipants(final Promise promise) {
        RongIMBaseJavaModule.logJava("getParticipants mConversationType : " + mConversationType);
        RongIMBaseJavaModule.logJava("getParticipants mTargetId : " + mTargetId);
        if (mConversationType == null) {
            promise.reject("", "conversation type is null");
        } else if (mTargetId == null) {
            promise.reject("", "target id is null");
        } else {
            List<String> participantList = RongIMClient.getInstance().getRealTimeLocationParticipants(mConversationType, mTargetId);
            // A null list from the SDK resolves as an empty array, so JavaScript cannot tell it
            // apart from having no participants.
            if (participantList != null) {
                WritableArray participants = Arguments.createArray();
                for (String participant : participantList) {
                    participants.pushString(participant);
                }
                promise.resolve(participants);
            } else {
                promise.resolve(Arguments.createArray());
            }
        }
    }

    @ReactMethod
    public void getStatus(final Promise promise) {
        RongIMBaseJavaModule.logJava("getStatus mConversationType : " + mConversationType);
        RongIMBaseJavaModule.logJava("getStatus mTargetId : " + mTargetId);
        if (mConversationType == null) {
            promise.reject("", "conversation type is null");
        } else if (mTargetId == null) {
            promise.reject("", "target id is null");
        } else {
            RealTimeLocationConstant.RealTimeLocationStatus status = RongIMClient.getInstance().getRealTimeLocationCurrentState(mConversationType, mTargetId);
            // Resolves with the status's numeric value; a null status rejects with an empty code.
            if (status != null) {
                promise.resolve(status.getValue());
            } else {
                promise.reject("", "status is null");
            }
        }
    }

    @ReactMethod
    public void updateRealTimeLocationStatus(double latitude, double longitude, final Promise promise) {
        RongIMBaseJavaModule.logJava("updateRealTimeLocationStatus latitude : " + latitude);
        RongIMBaseJavaModule.logJava("updateRealTimeLocationStatus longitude : " + longitude);
        if (mConversationType == null) {
            promise.reject("", "conversation type is null");
        } else if (mTargetId == null) {
            promise.reject("", "target id is null");
        } else {
            // Coordinates are forwarded as given, and the promise resolves with 0 without any
            // result from the SDK.
            RongIMClient.getInstance().updateRealTimeLocationStatus(mConversationType, mTargetId, latitude, longitude);
            promise.resolve(0);
        }
    }

    @ReactMethod
    public void getLocation(String userId, final Promise promise) {
        RongIMBaseJavaModule.logJava("getLocation userId : " + userId);
        // A user with no cached position gets a placeholder at 0.0 / 0.0 with the same keys as a
        // real entry, so callers always receive one shape. A cached entry is resolved as a copy,
        // since a map sent to JavaScript cannot be sent again.
        WritableMap params = null;
        // mLocations is null before the first registration, so every lookup made then yields the
        // placeholder.
        if (mLocations != null) {
            WritableMap location = mLocations.get(userId);
            // Entries cached by onReceiveLocationWithType also carry a "type" key, which the
            // placeholder lacks.
            if (location != null) {
                params = Arguments.createMap();
                params.merge(location);
            }
        }
        if (params == null) {
            params = Arguments.createMap();
            params.putDouble("lat", 0.0);
            params.putDouble("lng", 0.0);
            params.putString("userId", userId);
        }
        promise.resolve(params);
    }

    @Override
    public void onStatusChange(RealTimeLocationConstant.RealTimeLocationStatus realTimeLocationStatus) {
        RongIMBaseJavaModule.logJava("onStatusChange status : " + realTimeLocationStatus);
        // Entering the idle state means sharing has ended. An end-of-sharing notice ("位置共享已结束") is
        // inserted locally into the conversation of the sharing, attributed to the current user.
        if (RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE.equals(realTimeLocationStatus)){
            RongIMClient.getInstance().insertMessage(mSharingConversationType, mSharingTargetId, RongIMClient.getInstance().getCurrentUserId(), RealTimeLocationQuitMessage.obtain("位置共享已结束"));
        }
        // Every status change, including idle, is emitted with the status's numeric value as the
        // payload, after any notice has been inserted.
        RongIMBaseJavaModule.sendEvent(getReactApplicationContext(), "onRealTimeLocationStatusChange", realTimeLocationStatus.getValue());
    }

    @Override
    public void onReceiveLocation(double latitude, double longitude, String userId) {
        RongIMBaseJavaModule.logJava("onReceiveLocation latitude : " + latitude);
        RongIMBaseJavaModule.logJava("onReceiveLocation longitude : " + longitude);
        RongIMBaseJavaModule.logJava("onReceiveLocation userId : " + userId);
        // These lat, lng and userId keys match getLocation's placeholder.
        WritableMap params = Arguments.createMap();
        params.putDouble("lat", latitude);
        params.putDouble("lng", longitude);
        params.putString("userId", userId);
        if (mLocations != null) {
            // A newer report for the same user overwrites the previous one, so only the latest
            // position is kept. The cache keeps a copy, as params is sent to JavaScript below.
            WritableMap cached = Arguments.createMap();
            cached.merge(params);
            mLocations.put(userId, cached);
        }
        RongIMBaseJavaModule.sendEvent(getReactApplicationContext(), "onReceiveLocation", params);
    }

    @Override
    public void onReceiveLocationWithType(double latitude, double longitude, RealTimeLocationType realTimeLocationType, String userId) {
        WritableMap params = Arguments.createMap();
        params.putDouble("lat", latitude);
        params.putDouble("lng", longitude);
        params.putString("userId", userId);
        // This sends the same onReceiveLocation event as the untyped callback but adds a "type"
        // key taken from the enum's toString. JavaScript handlers therefore see both shapes under
        // one event name, and the cached copy keeps the type as well.
        params.putString("type", realTimeLocationType.toString());
        if (mLocations != null) {
            WritableMap cached = Arguments.createMap();
            cached.merge(params);
            mLocations.put(userId, cached);
        }
        RongIMBaseJavaModule.sendEvent(getReactApplicationContext(), "onReceiveLocation", params);
    }

    @Override
    public void onParticipantsJoin(String userId) {
        RongIMBaseJavaModule.logJava("onParticipantsJoin userId : " + userId);
        // The user id alone is the event payload; onParticipantsQuit below uses the same form.
        RongIMBaseJavaModule.sendEvent(getReactApplicationContext(), "onParticipantsJoin", userId);
    }

    @Override
    public void onParticipantsQuit(String userId) {
        RongIMBaseJavaModule.logJava("onParticipantsQuit userId : " + userId);
        RongIMBaseJavaModule.sendEvent(getReactApplicationContext(), "onParticipantsQuit", userId);
    }

    @Override
    public void onError(RealTimeLocationConstant.RealTimeLocationErrorCode realTimeLocationErrorCode) {
        RongIMBaseJavaModule.logJava("onError realTimeLocationErrorCode : " + realTimeLocationErrorCode);
        // Every listener error, whatever its cause, is emitted as onStartRealTimeLocationFailed
        // with the code's numeric value.
        RongIMBaseJavaModule.sendEvent(getReactApplicationContext(), "onStartRealTimeLocationFailed", realTimeLocationErrorCode.getValue());
    }
}
