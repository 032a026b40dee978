/*
 * Exposes one native real-time audio and video engine to JavaScript as the bridge module
 * "RNAgora". startEngineWithAppId creates the engine and stores it in a field. Every method that
 * takes a Promise first checks that field and rejects with code "-100" when it is null; otherwise
 * it forwards its arguments to the matching engine call. For most integer-returning calls, a
 * result below zero rejects with that integer as the code string, and any other result resolves as
 * a string. destroy clears the field, so calls reject again until the engine is started anew.
 * Beautify settings live in a separately held YUV enhancer.
 */
package com.reactlibrary;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.videoprp.AgoraYuvEnhancer;

/**
 * Bridge module instance. sharedInstance hands out one cached copy, but the public constructor can
 * also build more, and each instance keeps its own engine field and enhancer field.
 */
public class RNAgoraModule extends ReactContextBaseJavaModule {
  /**
   * Filled by the first sharedInstance call and never reset, so it keeps the context of that first
   * caller.
   */
  private static RNAgoraModule _sharedInstance = null;
  /**
   * Built once per module from the React context and final, so every engine created by
   * startEngineWithAppId, including later restarts, reports to this same handler.
   */
  private final RtcEngineEventHandler mEventHandler;
  private static final String KEY_PRP_LIGHTNESS = "lightness";
  private static final String KEY_PRP_SMOOTHNESS = "smoothness";

  /**
   * Kept for building the YUV enhancer in enableBeautify, which needs a context but has none
   * passed in.
   */
  private ReactApplicationContext mContext;

  /**
   * Creates the instance only when the cache is empty. Later calls return the cached one and
   * ignore their reactContext argument, even when it differs from the first one.
   */
  public static RNAgoraModule sharedInstance(ReactApplicationContext reactContext) {
    if(_sharedInstance == null) {
      _sharedInstance = new RNAgoraModule(reactContext);
    }
    return _sharedInstance;
  }

  /**
   * Null before startEngineWithAppId succeeds and after destroy. This is the field that the "-100"
   * checks test, so its state decides whether any promise method reaches the engine.
   */
  private RtcEngine engine;

  /**
   * Null until the first enableBeautify(true). destroy and engine restarts do not clear it, so the
   * same enhancer object persists across engine lifetimes.
   */
  private AgoraYuvEnhancer yuvEnhancer;

  public RNAgoraModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.mEventHandler = new RtcEngineEventHandler(reactContext);
    this.mContext = reactContext;
  }

  @Override
  public String getName() {
    // The name under which JavaScript finds this module among the bridge's native modules.
    return "RNAgora";
  }

  @ReactMethod
  public void startEngineWithAppId(String AppId) {
    if(AppId == null) return;
    // Tearing down the old engine first means at most one engine is held. Because destroy nulls
    // the field before create runs, a failed restart leaves no engine at all rather than the
    // previous one.
    if(engine != null) {
      this.destroy();
    }
    ReactApplicationContext context = getReactApplicationContext();
    // A failure from create is logged with its cause. The engine stays null, so later calls reject
    // with "-100".
    try {
      engine = RtcEngine.create(context, AppId, mEventHandler);
    } catch (Exception e) {
      Log.e("RtcEngineEventHandler", "startEngineWithAppId failed", e);
    }
  }

  @ReactMethod
  public void destroy() {
    if(engine != null) {
      RtcEngine.destroy();
      engine = null;
    }
  }
  @ReactMethod
  public void setKeepScreenOn(final boolean enable) {
    final Activity activity = getCurrentActivity();
    if (activity != null) {
      // Window flags are view state, which Android requires to be changed on the UI thread; bridge
      // methods may run elsewhere, so the change is posted there.
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (enable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          }
        }
      });
    }
  }


  @ReactMethod
  public void joinChannel(String channelKey, String channelName, String info, int uid, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
      Log.d("RtcEngineEventHandler", "joinChannel");
      int res = engine.joinChannel(channelKey, channelName, info, uid);
     if (res < 0) {
       promise.reject(String.valueOf(res), "joinChannel failed");
     }else{
       promise.resolve(String.valueOf(res));
     }
  }

  @ReactMethod
  public void leaveChannel(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    Log.d("RtcEngineEventHandler", "leaveChannel");
    // Leaving follows the same mapping as joining: a negative code rejects, and zero or a positive
    // code resolves as text.
    int res = engine.leaveChannel();
    if (res < 0) {
      promise.reject(String.valueOf(res), "leaveChannel failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void enableHighPerfWifiMode(boolean enable, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // The engine gives back a boolean here, which resolves as the text "true" or "false". With an
    // engine present this method never rejects.
    boolean res = engine.enableHighPerfWifiMode(enable);
    promise.resolve(String.valueOf(res));
  }

  @ReactMethod
  public void enableLastmileTest(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // Only the engine's return code is reported; the promise settles as soon as the call returns,
    // not when any test result arrives.
    int res = engine.enableLastmileTest();
    if (res < 0) {
      promise.reject(String.valueOf(res), "enableLastmileTest failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void disableLastmileTest(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.disableLastmileTest();
    if (res < 0) {
      promise.reject(String.valueOf(res), "disableLastmileTest failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void enableVideo(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    Log.d("RtcEngineEventHandler", "enableVideo");
    // enableVideo and disableVideo each send one engine call and report only its immediate return
    // code.
    int res = engine.enableVideo();
    if (res < 0) {
      promise.reject(String.valueOf(res), "enableVideo failed");
    }else{
      promise.resolve(String.valueOf(res));
    }

  }

  @ReactMethod
  public void disableVideo(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    Log.d("RtcEngineEventHandler", "disableVideo");
    int res = engine.disableVideo();
    if (res < 0) {
      promise.reject(String.valueOf(res), "disableVideo failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void disableAudio(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    Log.d("RtcEngineEventHandler", "disableAudio");
    int res = engine.disableAudio();
    if (res < 0) {
      promise.reject(String.valueOf(res), "disableAudio failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void enableAudio(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    Log.d("RtcEngineEventHandler", "enableAudio");
    int res = engine.enableAudio();
    if (res < 0) {
      promise.reject(String.valueOf(res), "enableAudio failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void enableLocalVideo(boolean enable, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    Log.d("RtcEngineEventHandler", "enableLocalVideo");
    // Unlike enableVideo, this takes the on/off choice as an argument, so one bridge method serves
    // both directions.
    int res = engine.enableLocalVideo(enable);
    if (res < 0) {
      promise.reject(String.valueOf(res), "enableLocalVideo failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void startPreview(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }

    Log.d("RtcEngineEventHandler", "startPreview");
    // startPreview and stopPreview are independent bridge calls; this module keeps no record of
    // whether a preview is running.
    int res = engine.startPreview();
    if (res < 0) {
      promise.reject(String.valueOf(res), "startPreview failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void stopPreview(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }

    Log.d("RtcEngineEventHandler", "stopPreview");
    int res = engine.stopPreview();
    if (res < 0) {
      promise.reject(String.valueOf(res), "stopPreview failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void pauseAudio(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    Log.d("RtcEngineEventHandler", "pauseAudio");
    int res = engine.pauseAudio();
    if (res < 0) {
      promise.reject(String.valueOf(res), "enableAudio failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void resumeAudio(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    Log.d("RtcEngineEventHandler", "resumeAudio");
    int res = engine.resumeAudio();
    if (res < 0) {
      promise.reject(String.valueOf(res), "enableAudio failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void setParameters(String parameters, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // The parameters string goes to the engine as is; nothing here parses or checks it.
    int res = engine.setParameters(parameters);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setParameters failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void getParameter(String type,String args, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // Only a null string counts as failure. Any non-null string resolves unchanged rather than
    // being turned into a code.
    String res = engine.getParameter(type,args);
    if (res == null) {
      promise.reject(res, "setParameters failed");
    } else {
      promise.resolve(res);
    }
  }

  @ReactMethod
  public void getCallId(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // Same null-means-failure rule as getParameter: a returned id resolves as is.
    String res = engine.getCallId();
    if (res == null) {
      promise.reject(res, "getCallId failed");
    } else {
      promise.resolve(res);
    }
  }

  @ReactMethod
  public void rate(String callid, int rating, String description, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // callid, rating and description pass through unchecked, so any range rule for rating is left
    // to the engine.
    int res = engine.rate(callid,rating,description);
    if (res < 0) {
      promise.reject(String.valueOf(res), "rate failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void complain(String callid, String description, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.complain(callid,description);
    if (res < 0) {
      promise.reject(String.valueOf(res), "complain failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void setEnableSpeakerphone(boolean enabled, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // Logged before and after the engine call. The second log line is written whether the promise
    // was resolved or rejected.
    Log.d("RtcEngineEventHandler", "setEnableSpeakerphone1");
    int res = engine.setEnableSpeakerphone(enabled);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setEnableSpeakerphone failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
    Log.d("RtcEngineEventHandler", "setEnableSpeakerphone");
  }

  @ReactMethod
  public void isSpeakerphoneEnabled(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // Resolves a real boolean, not the string form that enableHighPerfWifiMode resolves.
    boolean res = engine.isSpeakerphoneEnabled();
    promise.resolve(res);
  }

  @ReactMethod
  public void setAudioProfile(int profile, int scenario, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // profile and scenario are plain integers forwarded unchanged; this module does not check them
    // against any set of allowed values.
    int res = engine.setAudioProfile(profile, scenario);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setAudioProfile failed");
    } else {
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void setInEarMonitoringVolume(int volume, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.setInEarMonitoringVolume(volume);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setInEarMonitoringVolume failed");
    } else {
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void useExternalAudioDevice(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.useExternalAudioDevice();
    if (res < 0) {
      promise.reject(String.valueOf(res), "useExternalAudioDevice failed");
    } else {
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void setDefaultAudioRouteToSpeakerphone(boolean defaultToSpeaker, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // The integer result resolves as a number, not a string, and even a negative value resolves
    // instead of rejecting, so callers must check the value themselves.
    int res = engine.setDefaultAudioRoutetoSpeakerphone(defaultToSpeaker);
    promise.resolve(res);
  }

  @ReactMethod
  public void enableAudioVolumeIndication(int interval, int smooth, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // interval and smooth are forwarded as given; the module checks neither.
    int res = engine.enableAudioVolumeIndication(interval, smooth);
    if (res < 0) {
      promise.reject(String.valueOf(res), "enableAudioVolumeIndication failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void startAudioRecording(String filePath, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    Log.d("RtcEngineEventHandler", "startAudioRecording");
    // The second engine argument is fixed at 0 here, so JavaScript can choose only the file path.
    int res = engine.startAudioRecording(filePath, 0);
    if (res < 0) {
      promise.reject(String.valueOf(res), "startAudioRecording failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void stopAudioRecording(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.stopAudioRecording();
    if (res < 0) {
      promise.reject(String.valueOf(res), "stopAudioRecording failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void startAudioMixing(String filePath, boolean lookback, boolean replace, int cycle, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // All four mixing options pass straight through. cycle is an int, so JavaScript numbers are
    // narrowed to an integer by the bridge.
    int res = engine.startAudioMixing(filePath, lookback, replace, cycle);
    if (res < 0) {
      promise.reject(String.valueOf(res), "stopAudioRecording failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void stopAudioMixing(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.stopAudioMixing();
    if (res < 0) {
      promise.reject(String.valueOf(res), "stopAudioMixing failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void pauseAudioMixing(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.pauseAudioMixing();
    if (res < 0) {
      promise.reject(String.valueOf(res), "stopAudioMixing failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void resumeAudioMixing(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.resumeAudioMixing();
    if (res < 0) {
      promise.reject(String.valueOf(res), "resumeAudioMixing failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void adjustAudioMixingVolume(int volume, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // volume is forwarded without clamping; any limit is enforced only by the engine's return
    // code.
    int res = engine.adjustAudioMixingVolume(volume);
    if (res < 0) {
      promise.reject(String.valueOf(res), "adjustAudioMixingVolume failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void getAudioMixingDuration(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // The duration comes back as a decimal string. For example, an engine value of 5000 resolves
    // with "5000", while any negative value rejects.
    int res = engine.getAudioMixingDuration();
    if (res < 0) {
      promise.reject(String.valueOf(res), "stopAudioMixing failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }
  @ReactMethod
  public void getAudioMixingCurrentPosition(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // The position is reported in the same units and format as getAudioMixingDuration.
    int res = engine.getAudioMixingCurrentPosition();
    if (res < 0) {
      promise.reject(String.valueOf(res), "getAudioMixingCurrentPosition failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void setAudioMixingPosition(int position, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // The position argument is forwarded as is. A value the engine refuses shows up only as a
    // negative result and a rejection.
    int res = engine.setAudioMixingPosition(position);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setAudioMixingPosition failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void startEchoTest(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // startEchoTest and stopEchoTest are separate bridge calls. The module does not track whether
    // a test is running, so pairing them is up to JavaScript.
    int res = engine.startEchoTest();
    if (res < 0) {
      promise.reject(String.valueOf(res), "startEchoTest failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }
  @ReactMethod
  public void stopEchoTest(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.stopEchoTest();
    if (res < 0) {
      promise.reject(String.valueOf(res), "stopEchoTest failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void muteLocalAudioStream(boolean mute, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // Local, all-remote and per-uid muting are separate engine calls. A per-uid mute takes the
    // remote user's id as an int.
    int res = engine.muteLocalAudioStream(mute);
    if (res < 0) {
      promise.reject(String.valueOf(res), "muteLocalAudioStream failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }
  @ReactMethod
  public void muteAllRemoteAudioStreams(boolean mute, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.muteAllRemoteAudioStreams(mute);
    if (res < 0) {
      promise.reject(String.valueOf(res), "muteAllRemoteAudioStreams failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void muteRemoteAudioStream(int uid, boolean mute, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // uid picks one remote user; muting it leaves the all-remote setting chosen by the previous
    // method untouched.
    int res = engine.muteRemoteAudioStream(uid,mute);
    if (res < 0) {
      promise.reject(String.valueOf(res), "muteRemoteAudioStream failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  /**
   * Has no ReactMethod annotation, so only Java code can reach it. It needs a started engine,
   * because engine is used here without the check the bridge methods make. A null canvas or a
   * canvas without a view returns early.
   */
  public void setupVideo(VideoCanvas canvas, boolean isLocal) {
    if(canvas == null || canvas.view == null) {
      return;
    }
    Log.d("RtcEngineEventHandler", "setupVideo" + isLocal);
    // isLocal alone picks between the engine's local and remote setup; for the remote path, the
    // canvas itself must identify the remote user.
    if(isLocal) {
      engine.setupLocalVideo(canvas);
    } else {
      engine.setupRemoteVideo(canvas);
    }
  }
  @ReactMethod
  public void setupLocalVideo(String videoView) {
    if (engine != null) {
      engine.setupLocalVideo(null);
    }
  }

  @ReactMethod
  public void setLocalRenderMode(int renderMode, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    Log.d("RtcEngineEventHandler", "setLocalRenderMode");
    // The render mode integer is forwarded without checking; the result maps to a promise like the
    // other calls.
    int res = engine.setLocalRenderMode(renderMode);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setLocalRenderMode failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }
  @ReactMethod
  public void setRemoteRenderMode(int uid, int renderMode, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // The remote form also takes the uid, so each remote view can have its own render mode.
    int res = engine.setRemoteRenderMode(uid, renderMode);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setRemoteRenderMode failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void switchCamera(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    Log.d("RtcEngineEventHandler", "switchCamera");
    // Each call toggles the camera through the engine; the module does not store which camera is
    // active.
    int res = engine.switchCamera();
    if (res < 0) {
      promise.reject(String.valueOf(res), "switchCamera failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void setVideoProfile(int profile, boolean swapWidthAndHeight, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    Log.d("RtcEngineEventHandler", "setVideoProfile");
    // swapWidthAndHeight is forwarded together with the profile number.
    int res = engine.setVideoProfile(profile, swapWidthAndHeight);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setVideoProfile failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void setVideoQualityParameters(boolean preferFrameRateOverImageQuality, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    Log.d("RtcEngineEventHandler", "setVideoQualityParameters");
    int res = engine.setVideoQualityParameters(preferFrameRateOverImageQuality);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setVideoQualityParameters failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void muteLocalVideoStream(boolean mute, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // Video muting mirrors the audio muting calls above: local, all-remote and per-uid, each
    // mapped to a promise the same way.
    int res = engine.muteLocalVideoStream(mute);
    if (res < 0) {
      promise.reject(String.valueOf(res), "muteLocalVideoStream failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void muteAllRemoteVideoStreams(boolean mute, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.muteAllRemoteVideoStreams(mute);
    if (res < 0) {
      promise.reject(String.valueOf(res), "muteAllRemoteVideoStreams failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void muteRemoteVideoStream(int uid, boolean mute, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.muteRemoteVideoStream(uid, mute);
    if (res < 0) {
      promise.reject(String.valueOf(res), "muteRemoteVideoStream failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }
  @ReactMethod
  public void setLogFile(String filepath, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // The path is handed to the engine unchecked; a path the engine cannot use shows up as a
    // negative result.
    int res = engine.setLogFile(filepath);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setLogFile failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }
  @ReactMethod
  public void setLogFilter(int filter, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // filter is a plain integer passed through unchanged.
    int res = engine.setLogFilter(filter);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setLogFilter failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }
  @ReactMethod
  public void renewChannelKey(String channelKey, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // Forwards to the same engine renewToken call as the renewToken method below, so the two
    // bridge names behave identically.
    int res = engine.renewToken(channelKey);
    if (res < 0) {
      promise.reject(String.valueOf(res), "renewChannelKey failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }
  @ReactMethod
  public void renewToken(String token, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.renewToken(token);
    if (res < 0) {
      promise.reject(String.valueOf(res), "renewChannelKey failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void setChannelProfile(int profile, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // The profile integer is forwarded unchanged.
    int res = engine.setChannelProfile(profile);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setChannelProfile failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void setClientRole(int role, String permissionKey, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // Only the role is forwarded to the engine.
    int res = engine.setClientRole(role);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setClientRole failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }
  @ReactMethod
  public void enableDualStreamMode(boolean mode, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.enableDualStreamMode(mode);
    if (res < 0) {
      promise.reject(String.valueOf(res), "enableDualStreamMode failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void setEncryptionMode(String encryptionMode, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // The mode string and the secret in setEncryptionSecret are forwarded separately; this module
    // does not keep either value.
    int res = engine.setEncryptionMode(encryptionMode);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setEncryptionMode failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void setEncryptionSecret(String secret, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.setEncryptionSecret(secret);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setEncryptionSecret failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }


  @ReactMethod
  public void setRemoteVideoStream(int uid, int type, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // The bridge name differs from the engine call it forwards to, setRemoteVideoStreamType; uid
    // and type pass through unchanged.
    int res = engine.setRemoteVideoStreamType(uid, type);
    if (res < 0) {
      promise.reject(String.valueOf(res), "setRemoteVideoStreamType failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void startPlayingStream(String url, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // The url is forwarded without checks; stopPlayingStream takes no argument, so it acts on
    // whatever stream the engine is playing.
    int res = engine.startPlayingStream(url);
    if (res < 0) {
      promise.reject(String.valueOf(res), "startPlayingStream failed");
    } else {
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void stopPlayingStream(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.stopPlayingStream();
    if (res < 0) {
      promise.reject(String.valueOf(res), "stopPlayingStream failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void startRecordingService(String channelId, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // The channel id is forwarded as given. The matching stop call below takes a channel id too.
    int res = engine.startRecordingService(channelId);
    if (res < 0) {
      promise.reject(String.valueOf(res), "startRecordingService failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void stopRecordingService(String channelId, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    int res = engine.stopRecordingService(channelId);
    if (res < 0) {
      promise.reject(String.valueOf(res), "stopRecordingService failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void refreshRecordingServiceStatus(Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // Reports only the engine's immediate return code.
    int res = engine.refreshRecordingServiceStatus();
    if (res < 0) {
      promise.reject(String.valueOf(res), "refreshRecordingServiceStatus failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void createDataStream(String streamId, boolean reliable, boolean ordered, Promise promise) {
    if (engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    // A non-negative result resolves as a string, while sendStreamMessage takes an int streamId,
    // so JavaScript must turn any id it passes on back into a number.
    int res = engine.createDataStream(reliable, ordered);
    if (res < 0) {
      promise.reject(String.valueOf(res), "createDataStream failed");
    }else{
      promise.resolve(String.valueOf(res));
    }
  }

  @ReactMethod
  public void sendStreamMessage(int streamId, String data, Promise promise) {
    if(engine == null) {
      promise.reject("-100", "engin is null");
      return;
    }
    try {
      // The text is encoded as UTF-8, so "hi" becomes 2 bytes and "é" also becomes 2 bytes. A null
      // data throws here and lands in the catch below.
      byte[] buffer = data.getBytes("UTF-8");
      int res = engine.sendStreamMessage(streamId, buffer);
      if(res < 0) {
        promise.reject(String.valueOf(res), "createDataStream failed");
      } else {
        promise.resolve(String.valueOf(res));
      }
    } catch (Exception e) {
      // The try block covers both the encoding and the engine call, so an exception from either
      // rejects with "-1". A negative engine result of -1 rejects with the same code, and only the
      // message tells the two apart.
      promise.reject(String.valueOf(-1), "data format is invalid");
    }
  }

  @ReactMethod
  public void enableBeautify(boolean on) {
    if(engine == null) {
      return;
    }
    if(on) {
      // The enhancer is built once from the stored context and reused for every later start and
      // stop.
      if(yuvEnhancer == null) {
        yuvEnhancer = new AgoraYuvEnhancer(mContext);
      }
      yuvEnhancer.StartPreProcess();
    } else {
      // Turning beautify off before it was ever turned on does nothing, because there is no
      // enhancer yet to stop.
      if(yuvEnhancer != null) {
        yuvEnhancer.StopPreProcess();
      }
    }
  }

  /**
   * Acts only once enableBeautify(true) has built the enhancer; earlier values are dropped, not
   * stored. Engine state is not checked, so the factors still reach the enhancer after destroy.
   */
  @ReactMethod
  public void modifyBeautify(float lightness, float smoothness) {
    if(yuvEnhancer != null) {
      yuvEnhancer.SetLighteningFactor(lightness);
      yuvEnhancer.SetSmoothnessFactor(smoothness);
    }
  }
}
