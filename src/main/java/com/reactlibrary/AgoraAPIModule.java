/*
 * Bridges the Agora signaling SDK to React Native JavaScript in both directions. Calls from JS
 * arrive through the @ReactMethod methods, and most of them forward their arguments unchanged to a
 * lazily created AgoraAPIOnlySignal instance obtained through getApi. Results come back as SDK
 * callbacks on this same object, not as return values; getApi registers the object for them when
 * it creates the instance. Each implemented callback packs its arguments into a WritableMap and
 * passes it to sendEvent, which emits it on the device event emitter under one of the event-name
 * constants. isOnline is the only method that answers through a Promise.
 */
package com.reactlibrary;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.agora.AgoraAPIOnlySignal;
import io.agora.IAgoraAPI;

public class AgoraAPIModule extends ReactContextBaseJavaModule implements IAgoraAPI.ICallBack {
    /**
     * These are the event names JS listeners must subscribe to on the device event emitter. Each
     * string equals the name of the callback method that emits it, so the JS handler name and the
     * Java override stay the same word.
     */
    private final static String EVENT_RECONNECTING= "onReconnecting";
    private final static String EVENT_RECONNECTED= "onReconnected";
    private final static String EVENT_LOGINSUCCESS= "onLoginSuccess";
    private final static String EVENT_LOGOUT= "onLogout";
    private final static String EVENT_LOGINFAILED= "onLoginFailed";
    private final static String EVENT_CHANNEL_JOINED= "onChannelJoined";
    private final static String EVENT_CHANNEL_JOINFAILED= "onChannelJoinFailed";
    private final static String EVENT_CHANNEL_LEAVE= "onChannelLeaved";
    private final static String EVENT_CHANNEL_USERJOIN= "onChannelUserJoined";
    private final static String EVENT_CHANNEL_USERLEAVED= "onChannelUserLeaved";
    private final static String EVENT_CHANNEL_USERLIST= "onChannelUserList";
    private final static String EVENT_CHANNEL_QUERYUSERNUMRESULT= "onChannelQueryUserNumResult";
    private final static String EVENT_CHANNEL_ATTR_UPDATED= "onChannelAttrUpdated";
    private final static String EVENT_INVITE_RECEIVED= "onInviteReceived";
    private final static String EVENT_INVITE_RECEIVEDBYPEER= "onInviteReceivedByPeer";
    private final static String EVENT_INVITE_ACCEPTEDBYPEER= "onInviteAcceptedByPeer";
    private final static String EVENT_INVITE_REFUSEDBYPEER= "onInviteRefusedByPeer";
    private final static String EVENT_INVITE_FAILED= "onInviteFailed";
    private final static String EVENT_INVITE_ENDBYPEER= "onInviteEndByPeer";
    private final static String EVENT_INVITE_ENDBYMYSELF= "onInviteEndByMyself";
    private final static String EVENT_INVITE_MSG= "onInviteMsg";
    private final static String EVENT_MESSAGE_SENDERROR= "onMessageSendError";
    private final static String EVENT_MESSAGE_SENDSUCCESS= "onMessageSendSuccess";
    private final static String EVENT_MESSAGE_INSTANTRECEIVE= "onMessageInstantReceive";
    private final static String EVENT_MESSAGE_CHANNELRECEIVE= "onMessageChannelReceive";
    private final static String EVENT_MESSAGE_APPRECEIVED= "onMessageAppReceived";
    private final static String EVENT_ATTR_RESULT= "onUserAttrResult";
    private final static String EVENT_ATTR_ALLRESULT= "onUserAttrAllResult";
    private final static String EVENT_ERROR= "onError";
    private final static String EVENT_MSG= "onMsg";

    /**
     * Holds the SDK instance; stays null until the first call that goes through getApi, and is set
     * only there.
     */
    private AgoraAPIOnlySignal mAgoraAPI= null;

    public AgoraAPIModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    @Override
    public String getName() {
        // JS reaches this module under this name in NativeModules, which does not match the class
        // name.
        return "AgoraSig";
    }

    /**
     * Creates the SDK handle on first use and registers this module as its callback receiver.
     * Every event method below depends on that registration, so a bridged call must pass through
     * here before any event can reach JS. Later calls return the cached field without registering
     * again.
     */
    private AgoraAPIOnlySignal getApi() {
        if(mAgoraAPI == null) {
            // Passes no context and no key. The context and key reach getInstance only through
            // initWithApiKey.
            mAgoraAPI = AgoraAPIOnlySignal.getInstance(null, null);
            mAgoraAPI.callbackSet(this);
        }
        return mAgoraAPI;
    }
    @ReactMethod
    public void initWithApiKey(String apikey) {
        // The returned instance is discarded, not stored in mAgoraAPI, and no callback is
        // registered here. Events start flowing only after a later call goes through getApi.
        AgoraAPIOnlySignal.getInstance(getReactApplicationContext(), apikey);
    }
    @ReactMethod
    public void login(String appId, String account, String token, int uid, String deviceID) {
        getApi().login(appId, account, token, uid, deviceID);
    }

    /**
     * Same as login but also hands the SDK a retry interval in seconds and a retry count, both
     * passed through untouched.
     */
    @ReactMethod
    public void login2(String appId, String account, String token, int uid, String deviceID, int retry_time_in_s, int retry_count) {
        getApi().login2(appId, account, token, uid, deviceID, retry_time_in_s, retry_count);
    }

    @ReactMethod
    public void logout() {
        getApi().logout();
    }

    @ReactMethod
    public void channelJoin(String channelID) {
        getApi().channelJoin(channelID);
    }
    @ReactMethod
    public void channelLeave(String channelID) {
        getApi().channelLeave(channelID);
    }
    @ReactMethod
    public void channelQueryUserNum(String channelID) {
        getApi().channelQueryUserNum(channelID);
    }
    @ReactMethod
    public void channelSetAttr(String channelID, String name, String value) {
        getApi().channelSetAttr(channelID, name, value);
    }
    @ReactMethod
    public void channelDelAttr(String channelID, String name) {
      getApi().channelDelAttr(channelID, name);
    }
    @ReactMethod
    public void channelClearAttr(String channelID) {
      getApi().channelClearAttr(channelID);
    }
    @ReactMethod
    public void channelInviteUser(String channelID, String account, int uid) {
        getApi().channelInviteUser(channelID, account, uid);
    }
    @ReactMethod
    public void channelInviteUser2(String channelID, String account, String extra) {
        getApi().channelInviteUser2(channelID, account, extra);
    }
    @ReactMethod
    public void channelInviteDTMF(String channelID, String account, String extra) {
      getApi().channelInviteDTMF(channelID, account, extra);
    }
    @ReactMethod
    public void channelInviteAccept(String channelID, String account, int uid) {
        getApi().channelInviteAccept(channelID, account, uid);
    }
    @ReactMethod
    public void channelInviteRefuse(String channelID, String account, int uid) {
        // JS cannot supply the fourth SDK argument; it is always filled with an empty string here.
        getApi().channelInviteRefuse(channelID, account, uid, "");
    }
    @ReactMethod
    public void channelInviteEnd(String channelID, String account, int uid) {
        getApi().channelInviteEnd(channelID, account, uid);
    }
    @ReactMethod
    public void messageInstantSend(String account, int uid, String msg, String extra) {
        getApi().messageInstantSend(account, uid, msg, extra);
    }
    @ReactMethod
    public void messageChannelSend(String channelID, String account, String msg) {
        getApi().messageChannelSend(channelID, account, msg);
    }
  	@ReactMethod
  	public void messageAppSend(String account, String msg) {

  	}
  	@ReactMethod
  	public void messageChannelSendFast(String channelID, String account, String msg) {

  	}

    @ReactMethod
    public void setAttr(String name, String value) {
        getApi().setAttr(name, value);
    }
    @ReactMethod
    public void messagePushSend(String account, int uid, String msg, String extra) {

    }
    @ReactMethod
    public void messageChatSend(String account, int uid, String msg, String extra) {

    }
    @ReactMethod
    public void getAttr(String name) {
        getApi().getAttr(name);
    }
    @ReactMethod
    public void getAttrAll() {
        getApi().getAttrAll();
    }
    @ReactMethod
    public void getUserAttr(String account, String name) {
        getApi().getUserAttr(account, name);
    }
    @ReactMethod
    public void getUserAttrAll(String account) {
        getApi().getUserAttrAll(account);
    }
    /**
     * The SDK's integer status is resolved as is, with no mapping to a boolean, so JS receives the
     * raw number.
     */
    @ReactMethod
    public void isOnline(Promise promise) {
        int ret = getApi().isOnline();
        promise.resolve(ret);
    }

    @ReactMethod
  	public void setBackground(int background) {

  	}
  	@ReactMethod
  	public void setNetworkStatus(int status) {

  	}
  	@ReactMethod
  	public void ping() {

  	}

    @ReactMethod
    public void invoke(String name, String value)
    {

    }
    @ReactMethod
    public void start()
    {

    }
    @ReactMethod
    public void stop()
    {

    }
    @ReactMethod
    public void getStatus() {

    }
    @ReactMethod
    public void dbg(String tag, String msg) {

    }

    // following code is callback of the api
    private void sendEvent(String eventName, Object data) {
        if(getReactApplicationContext().hasActiveCatalystInstance()) {
            // Emits through the device event emitter, so a JS listener receives the map converted
            // to a plain object keyed by the putX names below.
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        }
    }
    @Override
    public void onReconnecting(int nretry) {
        WritableMap params = Arguments.createMap();
        params.putInt("nretry", nretry);
        sendEvent(EVENT_RECONNECTING, params);
    }

    @Override
    public void onReconnected(int fd) {
        WritableMap params = Arguments.createMap();
        params.putInt("fd", fd);
        sendEvent(EVENT_RECONNECTED, params);
    }

    @Override
    public void onLoginSuccess(int uid, int fd) {
        WritableMap params = Arguments.createMap();
        params.putInt("fd", fd);
        params.putInt("uid", uid);
        sendEvent(EVENT_LOGINSUCCESS, params);
    }

    @Override
    public void onLogout(int ecode) {
        WritableMap params = Arguments.createMap();
        params.putInt("ecode", ecode);
        sendEvent(EVENT_LOGOUT, params);
    }

    @Override
    public void onLoginFailed(int ecode) {
        WritableMap params = Arguments.createMap();
        params.putInt("ecode", ecode);
        sendEvent(EVENT_LOGINFAILED, params);
    }

    @Override
    public void onChannelJoined(String channelID) {
        WritableMap params = Arguments.createMap();
        params.putString("channelID", channelID);
        sendEvent(EVENT_CHANNEL_JOINED, params);
    }

    @Override
    public void onChannelJoinFailed(String channelID, int ecode) {
        WritableMap params = Arguments.createMap();
        params.putString("channelID", channelID);
        params.putInt("ecode", ecode);
        sendEvent(EVENT_CHANNEL_JOINFAILED, params);
    }

    @Override
    public void onChannelLeaved(String channelID, int ecode) {
        WritableMap params = Arguments.createMap();
        params.putString("channelID", channelID);
        params.putInt("ecode", ecode);
        sendEvent(EVENT_CHANNEL_LEAVE, params);
    }

    @Override
    public void onChannelUserJoined(String account, int uid) {
        WritableMap params = Arguments.createMap();
        params.putString("account", account);
        params.putInt("uid", uid);
        sendEvent(EVENT_CHANNEL_USERJOIN, params);
    }

    @Override
    public void onChannelUserLeaved(String account, int uid) {
        WritableMap params = Arguments.createMap();
        params.putString("account", account);
        params.putInt("uid", uid);
        sendEvent(EVENT_CHANNEL_USERLEAVED , params);
    }

    /**
     * Sends two parallel arrays rather than a list of objects: the entry at index i of "account"
     * pairs with index i of "uid". For example, accounts {"a","b"} and uids {7,9} become
     * {account:["a","b"], uid:[7,9]}. Each array is filled from its own input length, so the
     * lengths are not checked against each other.
     */
    @Override
    public void onChannelUserList(String[] accounts, int[] uids) {
        WritableMap params = Arguments.createMap();

        // WritableArray is built element by element because a Java array cannot be put into a
        // WritableMap directly.
        WritableArray acs = Arguments.createArray();
        for(int i=0; i<accounts.length; ++i) {
            acs.pushString(accounts[i]);
        }
        WritableArray uis = Arguments.createArray();
        for(int j=0; j<uids.length; ++j) {
            uis.pushInt(uids[j]);
        }

        params.putArray("account", acs);
        params.putArray("uid", uis);
        sendEvent(EVENT_CHANNEL_USERLIST, params);
    }

    @Override
    public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {
        WritableMap params = Arguments.createMap();
        params.putString("channelID", channelID);
        params.putInt("ecode", ecode);
        params.putInt("num", num);
        sendEvent(EVENT_CHANNEL_QUERYUSERNUMRESULT, params);
    }

    @Override
    public void onChannelQueryUserIsIn(String channelID, String account,
                                       int isIn) {

    }

    /**
     * All four values are forwarded as strings exactly as the SDK supplies them, including type,
     * so any interpretation of the change kind is left to JS.
     */
    @Override
    public void onChannelAttrUpdated(String channelID, String name,
                                     String value, String type) {
        WritableMap params = Arguments.createMap();
        params.putString("channelID", channelID);
        params.putString("name", name);
        params.putString("value", value);
        params.putString("type", type);
        sendEvent(EVENT_CHANNEL_ATTR_UPDATED, params);
    }

    @Override
    public void onInviteReceived(String channelID, String account, int uid,
                                 String deviceId) {
        WritableMap params = Arguments.createMap();
        params.putString("channelID", channelID);
        params.putString("account", account);
        params.putInt("uid", uid);
        sendEvent(EVENT_INVITE_RECEIVED, params);
    }

    @Override
    public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        WritableMap params = Arguments.createMap();
        params.putString("channelID", channelID);
        params.putString("account", account);
        params.putInt("uid", uid);
        sendEvent(EVENT_INVITE_RECEIVEDBYPEER, params);
    }

    @Override
    public void onInviteAcceptedByPeer(String channelID, String account,
                                       int uid, String deviceId) {
        WritableMap params = Arguments.createMap();
        params.putString("channelID", channelID);
        params.putString("account", account);
        params.putInt("uid", uid);
        sendEvent(EVENT_INVITE_ACCEPTEDBYPEER, params);
    }

    @Override
    public void onInviteRefusedByPeer(String channelID, String account,
                                      int uid, String deviceId) {
        WritableMap params = Arguments.createMap();
        params.putString("channelID", channelID);
        params.putString("account", account);
        params.putInt("uid", uid);
        sendEvent(EVENT_INVITE_REFUSEDBYPEER, params);
    }

    @Override
    public void onInviteFailed(String channelID, String account, int uid,
                               int ecode, String deviceId) {
        WritableMap params = Arguments.createMap();
        params.putString("channelID", channelID);
        params.putString("account", account);
        params.putInt("uid", uid);
        params.putInt("ecode", ecode);
        sendEvent(EVENT_INVITE_FAILED, params);
    }

    @Override
    public void onInviteEndByPeer(String channelID, String account, int uid,
                                  String deviceId) {
        WritableMap params = Arguments.createMap();
        params.putString("channelID", channelID);
        params.putString("account", account);
        params.putInt("uid", uid);
        sendEvent(EVENT_INVITE_ENDBYPEER, params);
    }

    @Override
    public void onInviteEndByMyself(String channelID, String account, int uid) {
        WritableMap params = Arguments.createMap();
        params.putString("channelID", channelID);
        params.putString("account", account);
        params.putInt("uid", uid);
        sendEvent(EVENT_INVITE_ENDBYMYSELF, params);
    }

    @Override
    public void onInviteMsg(String channelID, String account, int uid,
                            String msgType, String msgData, String extra) {
        WritableMap params = Arguments.createMap();
        params.putString("channelID", channelID);
        params.putString("account", account);
        params.putString("msgType", msgType);
        params.putString("msgData", msgData);
        params.putString("extra", extra);
        params.putInt("uid", uid);
        sendEvent(EVENT_INVITE_MSG, params);
    }

    @Override
    public void onMessageSendError(String messageID, int ecode) {
        WritableMap params = Arguments.createMap();
        params.putString("messageID", messageID);
        params.putInt("ecode", ecode);
        sendEvent(EVENT_MESSAGE_SENDERROR, params);
    }

    @Override
    public void onMessageSendProgress(String messageID, String account,
                                      String progress, String extra) {

    }

    @Override
    public void onMessageSendSuccess(String messageID) {
        WritableMap params = Arguments.createMap();
        params.putString("messageID", messageID);
        sendEvent(EVENT_MESSAGE_SENDSUCCESS, params);
    }

    @Override
    public void onMessageInstantReceive(String account, int uid, String msg) {
        WritableMap params = Arguments.createMap();
        params.putString("msg", msg);
        params.putInt("uid", uid);
        params.putString("account", account);
        sendEvent(EVENT_MESSAGE_INSTANTRECEIVE, params);
    }

    @Override
    public void onMessageChannelReceive(String channelID, String account,
                                        int uid, String msg) {
        WritableMap params = Arguments.createMap();
        params.putString("msg", msg);
        params.putInt("uid", uid);
        params.putString("account", account);
        sendEvent(EVENT_MESSAGE_CHANNELRECEIVE, params);
    }

    @Override
    public void onLog(String txt) {

    }

    @Override
    public void onInvokeRet(String name, String value, String result) {

    }

    /**
     * The map carries only the message text, with no sender fields.
     */
    @Override
    public void onMessageAppReceived(String msg) {
        WritableMap params = Arguments.createMap();
        params.putString("msg", msg);
        sendEvent(EVENT_MESSAGE_APPRECEIVED, params);
    }

    @Override
    public void onQueryUserStatusResult(String name, String status) {

    }

    @Override
    public void onUserAttrResult(String account, String name, String value) {
        WritableMap params = Arguments.createMap();
        params.putString("name", name);
        params.putString("value", value);
        params.putString("account", account);
        sendEvent(EVENT_ATTR_RESULT, params);
    }

    @Override
    public void onUserAttrAllResult(String account, String value) {
        WritableMap params = Arguments.createMap();
        params.putString("value", value);
        params.putString("account", account);
        sendEvent(EVENT_ATTR_ALLRESULT, params);
    }

    @Override
    public void onError(String name, int ecode, String desc) {
        WritableMap params = Arguments.createMap();
        params.putString("name", name);
        params.putInt("ecode", ecode);
        params.putString("desc", desc);
        sendEvent(EVENT_ERROR, params);
    }

    @Override
    public void onBCCall_result(  String callName, String callArgs, String callResult) {

    }

    @Override
    public void onDbg(String tag, byte[] data) {

    }

    @Override
    public void onMsg(String from, String type, String msg) {
        WritableMap params = Arguments.createMap();
        params.putString("from", from);
        params.putString("to", type);
        params.putString("msg", msg);
        sendEvent(EVENT_MSG, params);
    }
}
