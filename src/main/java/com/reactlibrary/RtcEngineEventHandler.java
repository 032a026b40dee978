/*
 * Turns engine callbacks into React Native device events for the JavaScript side. Each overridden
 * callback copies its arguments into a Bundle under fixed keys and passes it, with one of the
 * event-name constants, to sendEvent. sendEvent hops to the UI thread, converts the Bundle to a
 * bridge map and emits it only while a JavaScript instance is active. Volume reports take a
 * separate path that builds a nested array of per-speaker maps on the UI thread. Two callbacks
 * only log, and the handler's single piece of state is the React context given at construction.
 */
package com.reactlibrary;

import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.agora.rtc.IRtcEngineEventHandler;

public class RtcEngineEventHandler extends IRtcEngineEventHandler {

  /**
   * Every emit goes through this context, both to reach the JavaScript event emitter and to test
   * whether a JavaScript instance is running, so it must be non-null.
   */
  private ReactApplicationContext mContext;

  /**
   * These strings are the event names JavaScript listeners subscribe to; changing one means a
   * subscriber listening for the old string no longer receives anything.
   */
  private static final String EVENT_CAMERA_READY = "onCameraReady";
  private static final String EVENT_VIDEO_STOPPED = "onVideoStopped";
  private static final String EVENT_WARNING = "onWarning";
  private static final String EVENT_ERROR = "onError";
  private static final String EVENT_APICALLEXECUTED = "onApiCallExecuted";
  private static final String EVENT_JOIN_CHANNEL_SUCCESS = "onJoinChannelSuccess";
  private static final String EVENT_REJOIN_CHANNEL_SUCCESS = "onRejoinChannelSuccess";
  private static final String EVENT_AUDIO_QUALITY = "onAudioQuality";
  private static final String EVENT_LEAVE_CHANNEL = "onLeaveChannel";
  private static final String EVENT_REPORT_RTCSTATS = "reportRtcStats";
  private static final String EVENT_USER_JOINED = "onUserJoined";
  private static final String EVENT_USER_OFFLINE = "onUserOffline";
  private static final String EVENT_NETWORK_QUALITY = "onNetworkQuality";
  private static final String EVENT_LASTMILE_QUALITY = "onLastmileQuality";
  private static final String EVENT_AUDIOVOLUMEINDICATION = "onAudioVolumeIndication";
  private static final String EVENT_USER_MUTE_AUDIO = "onUserMuteAudio";
  private static final String EVENT_REMOTE_VIDEO_STATS = "onRemoteVideoStats";
  private static final String EVENT_LOCAL_VIDEO_STATS = "onLocalVideoStats";
  private static final String EVENT_USER_MUTE_VIDEO = "onUserMuteVideo";
  private static final String EVENT_USER_ENABLE_VIDEO = "onUserEnableVideo";
  private static final String EVENT_FIRSTLOCALVIDEOFRAME = "onFirstLocalVideoFrame";
  private static final String EVENT_FIRST_REMOTE_VIDEO_DECODED = "onFirstRemoteVideoDecoded";
  private static final String EVENT_FIRST_REMOTE_VIDEO_FRAME = "onFirstRemoteVideoFrame";
  private static final String EVENT_CONNECTION_INTERRUPTED = "onConnectionInterrupted";
  private static final String EVENT_CONNECTION_LOST = "onConnectionLost";
  private static final String EVENT_REFRESH_RECORDING_SERVICE_STATUS = "onRefreshRecordingServiceStatus";

  private static final String EVENT_STREAM_MESSAGE = "onStreamMessage";
  private static final String EVENT_STREAM_MESSAGE_ERROR = "onStreamMessageError";

  private static final String EVENT_MEDIAENGINE_LOAD_SUCCESS = "onMediaEngineLoadSuccess";
  private static final String EVENT_MEDIAENGINE_START_CALL_SUCCESS = "onMediaEngineStartCallSuccess";
  private static final String EVENT_AUDIO_MIXING_FINISHED = "onAudioMixingFinished";

  /**
   * Package-private, so only code in this package can create the handler; the context given here
   * is used for every later emit.
   */
  RtcEngineEventHandler(ReactApplicationContext ctx) {
    super();
    mContext = ctx;
  }

  /**
   * Emission is posted to the UI thread whatever thread the callback ran on. The catalyst check
   * runs inside the posted task, so it reflects the state at emit time, and events raised while no
   * instance is active are dropped. A null params gives the listener a null payload rather than an
   * empty map.
   */
  private void sendEvent(final String eventName, final Bundle params) {
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mContext.hasActiveCatalystInstance()) {
          mContext
              .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
              .emit(eventName, params != null ? Arguments.fromBundle(params) : null);
        }
      }
    });
  }

  /**
   * Emits uid, elapsed and channel; for example, joining "room1" as uid 42 with elapsed 300 gives
   * {uid: 42, elapsed: 300, channel: "room1"}.
   */
  @Override
  public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    Log.d("test123", "onJoinChannelSuccess : " + channel);
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("uid", uid);
    paramsMap.putInt("elapsed", elapsed);
    paramsMap.putString("channel", channel);
    sendEvent(EVENT_JOIN_CHANNEL_SUCCESS, paramsMap);
  }

  /**
   * Same payload shape as join success, but under the rejoin event name so listeners can tell the
   * two apart.
   */
  @Override
  public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    Log.d("test123", "onRejoinChannelSuccess : " + channel);
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("uid", uid);
    paramsMap.putInt("elapsed", elapsed);
    paramsMap.putString("channel", channel);
    sendEvent(EVENT_REJOIN_CHANNEL_SUCCESS, paramsMap);
  }

  /**
   * Only logged; no event reaches JavaScript for this callback.
   */
  @Override
  public void onRequestToken() {
    Log.d("test123", "onRequestChannelKey : ");
  }

  /**
   * The raw warning number is passed through unchanged under "code", and the listener decides what
   * it means.
   */
  @Override
  public void onWarning(int warn) {
    Log.d("test123", "onWarning : " + warn);
    Bundle paramsMap = new Bundle();
    Log.d("test123", "onWarning1 : " + warn);
    paramsMap.putInt("code", warn);
    Log.d("test123", "onWarning2 : " + warn);
    sendEvent(EVENT_WARNING, paramsMap);
  }

  /**
   * Same shape as onWarning, with the error number under "code" and the error event name.
   */
  @Override
  public void onError(int err) {
    Log.d("test123", "onError : " + err);
    Bundle paramsMap = new Bundle();
    Log.d("test123", "onError1 : " + err);
    paramsMap.putInt("code", err);
    Log.d("test123", "onError2 : " + err);
    sendEvent(EVENT_ERROR, paramsMap);
  }

  /**
   * Only logged; neither the error code nor the result string reaches JavaScript.
   */
  @Override
  public void onApiCallExecuted(int error, String api, String result) {
    Log.d("test123", "onApiCallExecuted : " + api);
    Log.d("RtcEngineEventHandler", "onApiCallExecuted" + api);
  }

  /**
   * No payload, so the listener receives null.
   */
  @Override
  public void onCameraReady() {
    Log.d("test123", "onCameraReady : ");
    sendEvent(EVENT_CAMERA_READY, null);
  }

  @Override
  public void onVideoStopped() {
    Log.d("test123", "onVideoStopped : ");
    sendEvent(EVENT_VIDEO_STOPPED, null);
  }

  /**
   * delay and lost arrive as shorts and are widened to int by putInt, so their sign is kept; for
   * example, a short -1 is sent as -1.
   */
  @Override
  public void onAudioQuality(int uid, int quality, short delay, short lost) {
    Log.d("test123", "onAudioQuality : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("uid", uid);
    paramsMap.putInt("quality", quality);
    paramsMap.putInt("lost", lost);
    paramsMap.putInt("delay", delay);
    sendEvent(EVENT_AUDIO_QUALITY, paramsMap);
  }

  /**
   * Copies eight fields of the statistics. totalDuration is renamed to "duration", and the
   * KBitRate fields become "KBitrate" keys. stats must be non-null, since its fields are read
   * directly.
   */
  @Override
  public void onLeaveChannel(RtcStats stats) {
    Log.d("test123", "onLeaveChannel : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("duration", stats.totalDuration);
    paramsMap.putInt("txBytes", stats.txBytes);
    paramsMap.putInt("rxBytes", stats.rxBytes);
    paramsMap.putInt("txAudioKBitrate", stats.txAudioKBitRate);
    paramsMap.putInt("rxAudioKBitrate", stats.rxAudioKBitRate);
    paramsMap.putInt("txVideoKBitrate", stats.txVideoKBitRate);
    paramsMap.putInt("rxVideoKBitrate", stats.rxVideoKBitRate);
    paramsMap.putInt("users", stats.users);
    sendEvent(EVENT_LEAVE_CHANNEL, paramsMap);
  }

  /**
   * Uses the same keys as onLeaveChannel but is emitted as "reportRtcStats", a name that differs
   * from the callback's own.
   */
  @Override
  public void onRtcStats(RtcStats stats) {
    Log.d("test123", "onRtcStats : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("duration", stats.totalDuration);
    paramsMap.putInt("txBytes", stats.txBytes);
    paramsMap.putInt("rxBytes", stats.rxBytes);
    paramsMap.putInt("txAudioKBitrate", stats.txAudioKBitRate);
    paramsMap.putInt("rxAudioKBitrate", stats.rxAudioKBitRate);
    paramsMap.putInt("txVideoKBitrate", stats.txVideoKBitRate);
    paramsMap.putInt("rxVideoKBitrate", stats.rxVideoKBitRate);
    paramsMap.putInt("users", stats.users);
    sendEvent(EVENT_REPORT_RTCSTATS, paramsMap);
  }

  /**
   * Uses the array overload of sendEvent so the payload can carry a list of maps, which the Bundle
   * path here does not build.
   */
  @Override
  public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, final int totalVolume) {
    Log.d("test123", "onAudioVolumeIndication : ");
    sendEvent(speakers, totalVolume);
  }

  /**
   * Builds the payload on the UI thread from the captured array, one {uid, volume} map per entry
   * in array order. For example, two speakers and totalVolume 80 give {totalVolume: 80, speakers:
   * [{uid, volume}, {uid, volume}]}. An empty array still emits, with an empty speakers list.
   */
  private void sendEvent(final AudioVolumeInfo[] speakers, final int totalVolume) {
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        WritableArray theSpeakers = Arguments.createArray();
        for (int i = 0; i < speakers.length; i++) {
          IRtcEngineEventHandler.AudioVolumeInfo info = speakers[i];
          WritableMap infoMap = Arguments.createMap();
          infoMap.putInt("uid", info.uid);
          infoMap.putInt("volume", info.volume);
          theSpeakers.pushMap(infoMap);
        }

        WritableMap paramsMap = Arguments.createMap();
        paramsMap.putInt("totalVolume", totalVolume);
        paramsMap.putArray("speakers", theSpeakers);
        // Same guard as the Bundle path: without an active instance, the built payload is
        // discarded.
        if (mContext.hasActiveCatalystInstance()) {
          mContext
              .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
              .emit(EVENT_AUDIOVOLUMEINDICATION, paramsMap);
        }
      }
    });
  }

  /**
   * The tx and rx qualities are forwarded as two separate raw integers alongside the uid.
   */
  @Override
  public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    Log.d("test123", "onNetworkQuality : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("uid", uid);
    paramsMap.putInt("txQuality", txQuality);
    paramsMap.putInt("rxQuality", rxQuality);
    sendEvent(EVENT_NETWORK_QUALITY, paramsMap);
  }

  /**
   * Only the single quality value is sent, and this payload has no uid.
   */
  @Override
  public void onLastmileQuality(int quality) {
    Log.d("test123", "onLastmileQuality : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("quality", quality);
    sendEvent(EVENT_LASTMILE_QUALITY, paramsMap);

  }

  /**
   * The elapsed value is forwarded as given, without conversion.
   */
  @Override
  public void onUserJoined(int uid, int elapsed) {
    Log.d("test123", "onUserJoined : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("uid", uid);
    paramsMap.putInt("elapsed", elapsed);
    sendEvent(EVENT_USER_JOINED, paramsMap);

  }

  /**
   * reason is forwarded as a raw integer for the listener to interpret.
   */
  @Override
  public void onUserOffline(int uid, int reason) {
    Log.d("test123", "onUserOffline : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("uid", uid);
    paramsMap.putInt("reason", reason);
    sendEvent(EVENT_USER_OFFLINE, paramsMap);
  }

  /**
   * The muted flag is sent as a boolean, not a number.
   */
  @Override
  public void onUserMuteAudio(int uid, boolean muted) {
    Log.d("test123", "onUserMuteAudio : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("uid", uid);
    paramsMap.putBoolean("muted", muted);
    sendEvent(EVENT_USER_MUTE_AUDIO, paramsMap);
  }

  @Override
  public void onUserMuteVideo(int uid, boolean muted) {
    Log.d("test123", "onUserMuteVideo : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("uid", uid);
    paramsMap.putBoolean("muted", muted);
    sendEvent(EVENT_USER_MUTE_VIDEO, paramsMap);
  }

  /**
   * The enabled flag travels under the key "muted", so listeners for this event must read that
   * key.
   */
  @Override
  public void onUserEnableVideo(int uid, boolean enabled) {
    Log.d("test123", "onUserEnableVideo : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("uid", uid);
    paramsMap.putBoolean("muted", enabled);
    sendEvent(EVENT_USER_ENABLE_VIDEO, paramsMap);
  }

  /**
   * Copies seven fields, each under its own field name; rxStreamType is sent as its raw integer.
   */
  @Override
  public void onRemoteVideoStats(RemoteVideoStats stats) {
    Log.d("test123", "onRemoteVideoStats : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("uid", stats.uid);
    paramsMap.putInt("delay", stats.delay);
    paramsMap.putInt("width", stats.width);
    paramsMap.putInt("height", stats.height);
    paramsMap.putInt("receivedBitrate", stats.receivedBitrate);
    paramsMap.putInt("receivedFrameRate", stats.receivedFrameRate);
    paramsMap.putInt("rxStreamType", stats.rxStreamType);
    sendEvent(EVENT_REMOTE_VIDEO_STATS, paramsMap);
  }

  /**
   * Only sent bitrate and sent frame rate are forwarded.
   */
  @Override
  public void onLocalVideoStats(LocalVideoStats stats) {
    Log.d("test123", "onLocalVideoStats : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("sentBitrate", stats.sentBitrate);
    paramsMap.putInt("sentFrameRate", stats.sentFrameRate);
    sendEvent(EVENT_LOCAL_VIDEO_STATS, paramsMap);
  }

  /**
   * Uses the same keys as onFirstRemoteVideoDecoded; the two events differ only in name.
   */
  @Override
  public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    Log.d("test123", "onFirstRemoteVideoFrame : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("width", width);
    paramsMap.putInt("height", height);
    paramsMap.putInt("elapsed", elapsed);
    paramsMap.putInt("uid", uid);
    sendEvent(EVENT_FIRST_REMOTE_VIDEO_FRAME, paramsMap);
  }

  /**
   * Unlike the remote frame events, this payload carries no uid.
   */
  @Override
  public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    Log.d("test123", "onFirstLocalVideoFrame : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("width", width);
    paramsMap.putInt("height", height);
    paramsMap.putInt("elapsed", elapsed);
    sendEvent(EVENT_FIRSTLOCALVIDEOFRAME, paramsMap);
  }

  @Override
  public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    Log.d("test123", "onFirstRemoteVideoDecoded : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("width", width);
    paramsMap.putInt("height", height);
    paramsMap.putInt("elapsed", elapsed);
    paramsMap.putInt("uid", uid);
    sendEvent(EVENT_FIRST_REMOTE_VIDEO_DECODED, paramsMap);
  }

  /**
   * Both connection events carry no payload, so listeners receive null.
   */
  @Override
  public void onConnectionLost() {
    Log.d("test123", "onConnectionLost : ");
    sendEvent(EVENT_CONNECTION_LOST, null);
  }

  @Override
  public void onConnectionInterrupted() {
    Log.d("test123", "onConnectionInterrupted : ");
    sendEvent(EVENT_CONNECTION_INTERRUPTED, null);
  }

  /**
   * status is forwarded as a raw integer.
   */
  @Override
  public void onRefreshRecordingServiceStatus(int status) {
    Log.d("test123", "onRefreshRecordingServiceStatus : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("status", status);
    sendEvent(EVENT_REFRESH_RECORDING_SERVICE_STATUS, paramsMap);
  }

  /**
   * The bytes are decoded as UTF-8 text before sending, and malformed sequences become replacement
   * characters. Any exception, including one from a null bytes array, means nothing is emitted for
   * that message.
   */
  @Override
  public void onStreamMessage(int uid, int streamId, byte[] bytes) {
    Log.d("test123", "onStreamMessage : ");
    try {

      String data = new String(bytes, "UTF-8");
      Bundle paramsMap = new Bundle();
      paramsMap.putInt("uid", uid);
      paramsMap.putInt("streamId", streamId);
      paramsMap.putString("data", data);
      sendEvent(EVENT_STREAM_MESSAGE, paramsMap);
    } catch (Exception e) {
    }
  }

  /**
   * missed and cached are put in the opposite order to the parameters, which has no effect because
   * a Bundle is keyed by name.
   */
  @Override
  public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
    Log.d("test123", "onStreamMessageError : ");
    Bundle paramsMap = new Bundle();
    paramsMap.putInt("uid", uid);
    paramsMap.putInt("streamId", streamId);
    paramsMap.putInt("error", error);
    paramsMap.putInt("cached", cached);
    paramsMap.putInt("missed", missed);
    sendEvent(EVENT_STREAM_MESSAGE_ERROR, paramsMap);

  }

  /**
   * Both media engine events carry no payload.
   */
  @Override
  public void onMediaEngineLoadSuccess() {
    Log.d("test123", "onMediaEngineLoadSuccess : ");
    sendEvent(EVENT_MEDIAENGINE_LOAD_SUCCESS, null);
  }

  @Override
  public void onMediaEngineStartCallSuccess() {
    Log.d("test123", "onMediaEngineStartCallSuccess : ");
    sendEvent(EVENT_MEDIAENGINE_START_CALL_SUCCESS, null);
  }

  /**
   * No payload; the listener receives null.
   */
  @Override
  public void onAudioMixingFinished() {
    Log.d("test123", "onAudioMixingFinished : ");
    sendEvent(EVENT_AUDIO_MIXING_FINISHED, null);
  }

}
