/*
 * Stand-in for the Agora RTC SDK's engine: keeps the state of this device's call (channel, canvases, data streams,
 * audio mixing and other settings) and answers 0 or a negative error code; joining and leaving call back the handler.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;

import io.agora.rtc.video.VideoCanvas;
import io.agora.videoprp.AgoraYuvEnhancer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class RtcEngine {
    public static final int ERR_INVALID_ARGUMENT = -2;
    public static final int ERR_NOT_READY = -3;
    public static final int ERR_REFUSED = -5;
    private static final int MAX_STREAMS = 5;
    private static final int MAX_STREAM_MESSAGE = 1024;

    private static RtcEngine sInstance;

    private final IRtcEngineEventHandler mHandler;
    /** Settings by name: those of setParameters and of the setters below. */
    private final Map<String, Object> mParameters = new HashMap<>();
    private final Set<Integer> mStreams = new HashSet<>();
    private String mChannel;
    private String mCallId;
    private long mJoinedAt;
    private int mTxBytes;

    /** The local canvas, the remote ones by uid, and the beautifier working on local video. */
    public VideoCanvas localCanvas;
    public final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    public AgoraYuvEnhancer preprocessor;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
        mParameters.put("audio", true);
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (appId == null || appId.isEmpty() || handler == null) {
            throw new IllegalArgumentException("invalid app id or handler");
        }
        return sInstance = new RtcEngine(handler);
    }

    /**
     * Only drops the static reference here, whereas Agora's destroy also frees the engine's
     * resources; the old object keeps its channel and settings.
     */
    public static void destroy() {
        sInstance = null;
    }

    /** The engine created last and not destroyed, or null. */
    public static RtcEngine instance() {
        return sInstance;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private int set(String name, Object value) {
        mParameters.put(name, value);
        return 0;
    }

    private boolean is(String name) {
        return Boolean.TRUE.equals(mParameters.get(name));
    }

    /** Ends a setting started earlier; an error if it was not on. */
    private int end(String name) {
        return mParameters.remove(name) == null ? ERR_NOT_READY : 0;
    }

    private int checked(boolean valid, String name, Object value) {
        return valid ? set(name, value) : ERR_INVALID_ARGUMENT;
    }

    /** Joins at once: the handler hears of it before this returns; uid 0 gets a random uid. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (empty(channelName)) return ERR_INVALID_ARGUMENT;
        if (mChannel != null) return ERR_REFUSED;
        mChannel = channelName;
        mCallId = UUID.randomUUID().toString();
        mJoinedAt = SystemClock.elapsedRealtime();
        mTxBytes = 0;
        mHandler.onJoinChannelSuccess(channelName, uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1), 0);
        return 0;
    }

    /**
     * The handler is called before this returns rather than later as in Agora, and the stats hold
     * only the duration in whole seconds, the bytes given to sendStreamMessage and one user; the
     * other fields stay 0.
     */
    public int leaveChannel() {
        if (mChannel == null) return ERR_NOT_READY;
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - mJoinedAt) / 1000);
        stats.txBytes = mTxBytes;
        stats.users = 1;
        mChannel = null;
        mStreams.clear();
        remoteCanvases.clear();
        mHandler.onLeaveChannel(stats);
        return 0;
    }

    public int createDataStream(boolean reliable, boolean ordered) {
        if (mChannel == null) return ERR_NOT_READY;
        if (mStreams.size() == MAX_STREAMS) return ERR_REFUSED;
        mStreams.add(mStreams.size() + 1);
        return mStreams.size();
    }

    /**
     * Nothing is sent, unlike Agora: the bytes only add to the txBytes reported on leaving, so no
     * other user's onStreamMessage ever fires.
     */
    public int sendStreamMessage(int streamId, byte[] message) {
        if (!mStreams.contains(streamId) || message.length > MAX_STREAM_MESSAGE) return ERR_INVALID_ARGUMENT;
        mTxBytes += message.length;
        return 0;
    }

    /** Sets each member of a JSON object as a parameter. */
    public int setParameters(String parameters) {
        try {
            JSONObject json = new JSONObject(parameters);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mParameters.put(key, json.get(key));
            }
            return 0;
        } catch (JSONException | NullPointerException e) {
            return ERR_INVALID_ARGUMENT;
        }
    }

    public String getParameter(String parameter, String args) {
        Object value = mParameters.get(parameter);
        return value == null ? null : String.valueOf(value);
    }

    /** The id of the current or last call, null before the first. */
    public String getCallId() {
        return mCallId;
    }

    /**
     * The rating is only kept as a parameter here; Agora sends it to its servers.
     */
    public int rate(String callId, int rating, String description) {
        return checked(!empty(callId) && rating >= 1 && rating <= 5, "rating." + callId, rating);
    }

    public int complain(String callId, String description) {
        return checked(!empty(callId), "complaint." + callId, description);
    }

    public boolean enableHighPerfWifiMode(boolean enable) {
        return set("highPerfWifi", enable) == 0;
    }

    public int enableLastmileTest() {
        return mChannel != null ? ERR_REFUSED : set("lastmileTest", true);
    }

    public int disableLastmileTest() {
        return end("lastmileTest");
    }

    public int enableVideo() {
        return set("video", true);
    }

    public int disableVideo() {
        return set("video", false);
    }

    public int enableAudio() {
        return set("audio", true);
    }

    public int disableAudio() {
        return set("audio", false);
    }

    public int enableLocalVideo(boolean enabled) {
        return set("localVideo", enabled);
    }

    public int startPreview() {
        return is("video") ? set("preview", true) : ERR_NOT_READY;
    }

    public int stopPreview() {
        return end("preview");
    }

    public int pauseAudio() {
        return set("audioPaused", true);
    }

    public int resumeAudio() {
        return end("audioPaused");
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return set("speakerphone", enabled);
    }

    public boolean isSpeakerphoneEnabled() {
        return is("speakerphone");
    }

    /** Outside a call the route changes at once; in a call it applies from the next one. */
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        if (mChannel == null) set("speakerphone", defaultToSpeaker);
        return set("defaultToSpeakerphone", defaultToSpeaker);
    }

    public int setAudioProfile(int profile, int scenario) {
        if (profile < 0 || scenario < 0) return ERR_INVALID_ARGUMENT;
        set("audioScenario", scenario);
        return set("audioProfile", profile);
    }

    public int setInEarMonitoringVolume(int volume) {
        return checked(volume >= 0 && volume <= 100, "inEarMonitoringVolume", volume);
    }

    public int useExternalAudioDevice() {
        return set("externalAudioDevice", true);
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return checked(smooth >= 0, "volumeIndicationInterval", interval);
    }

    public int startAudioRecording(String filePath, int quality) {
        return checked(!empty(filePath), "audioRecording", filePath);
    }

    public int stopAudioRecording() {
        return end("audioRecording");
    }

    /** cycle is a count of plays, or -1 for endless. */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        // No file is opened or played, unlike Agora: the path is only stored, the position moves
        // only through setAudioMixingPosition, and onAudioMixingFinished never fires.
        if (empty(filePath) || cycle == 0 || cycle < -1) return ERR_INVALID_ARGUMENT;
        set("audioMixingPosition", 0);
        return set("audioMixing", filePath);
    }

    public int stopAudioMixing() {
        return end("audioMixing");
    }

    public int pauseAudioMixing() {
        return mParameters.containsKey("audioMixing") ? set("audioMixingPaused", true) : ERR_NOT_READY;
    }

    public int resumeAudioMixing() {
        return mParameters.containsKey("audioMixing") ? set("audioMixingPaused", false) : ERR_NOT_READY;
    }

    public int adjustAudioMixingVolume(int volume) {
        return checked(volume >= 0 && volume <= 100, "audioMixingVolume", volume);
    }

    /** No audio is decoded here, so a mixed file's length is unknown: 0. */
    public int getAudioMixingDuration() {
        return mParameters.containsKey("audioMixing") ? 0 : ERR_NOT_READY;
    }

    public int getAudioMixingCurrentPosition() {
        return mParameters.containsKey("audioMixing") ? (Integer) mParameters.get("audioMixingPosition") : ERR_NOT_READY;
    }

    public int setAudioMixingPosition(int position) {
        if (!mParameters.containsKey("audioMixing")) return ERR_NOT_READY;
        return checked(position >= 0, "audioMixingPosition", position);
    }

    /**
     * Only a flag is set; no audio is recorded or played back as in Agora's echo test.
     */
    public int startEchoTest() {
        return mChannel != null ? ERR_REFUSED : set("echoTest", true);
    }

    public int stopEchoTest() {
        return end("echoTest");
    }

    public int muteLocalAudioStream(boolean muted) {
        return set("muteLocalAudio", muted);
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return set("muteRemoteAudio", muted);
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return set("muteRemoteAudio." + uid, muted);
    }

    public int muteLocalVideoStream(boolean muted) {
        return set("muteLocalVideo", muted);
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return set("muteRemoteVideo", muted);
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return set("muteRemoteVideo." + uid, muted);
    }

    /** A null canvas stops local rendering. */
    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null || canvas.uid == 0) return ERR_INVALID_ARGUMENT;
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int setLocalRenderMode(int renderMode) {
        if (localCanvas == null) return ERR_NOT_READY;
        localCanvas.renderMode = renderMode;
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode) {
        VideoCanvas canvas = remoteCanvases.get(uid);
        if (canvas == null) return ERR_INVALID_ARGUMENT;
        canvas.renderMode = renderMode;
        return 0;
    }

    public int switchCamera() {
        return is("video") ? set("rearCamera", !is("rearCamera")) : ERR_NOT_READY;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        if (profile < 0) return ERR_INVALID_ARGUMENT;
        set("swapWidthAndHeight", swapWidthAndHeight);
        return set("videoProfile", profile);
    }

    public int setVideoQualityParameters(boolean preferFrameRateOverImageQuality) {
        return set("preferFrameRate", preferFrameRateOverImageQuality);
    }

    public int setLogFile(String filePath) {
        return checked(!empty(filePath), "logFile", filePath);
    }

    public int setLogFilter(int filter) {
        return checked(filter >= 0, "logFilter", filter);
    }

    public int renewToken(String token) {
        return mChannel == null ? ERR_NOT_READY : checked(!empty(token), "token", token);
    }

    /** Only outside a call. */
    public int setChannelProfile(int profile) {
        return mChannel != null ? ERR_REFUSED : checked(profile >= 0, "channelProfile", profile);
    }

    public int setClientRole(int role) {
        return set("clientRole", role);
    }

    public int enableDualStreamMode(boolean enabled) {
        return set("dualStream", enabled);
    }

    public int setEncryptionMode(String encryptionMode) {
        return checked(!empty(encryptionMode), "encryptionMode", encryptionMode);
    }

    public int setEncryptionSecret(String secret) {
        return set("encryptionSecret", secret);
    }

    /** type 0 is the high stream, 1 the low one. */
    public int setRemoteVideoStreamType(int uid, int streamType) {
        return checked(streamType == 0 || streamType == 1, "streamType." + uid, streamType);
    }

    public int startPlayingStream(String url) {
        return checked(!empty(url), "playingStream", url);
    }

    public int stopPlayingStream() {
        return end("playingStream");
    }

    public int startRecordingService(String recordingKey) {
        return mChannel == null ? ERR_NOT_READY : checked(!empty(recordingKey), "recordingService", recordingKey);
    }

    public int stopRecordingService(String recordingKey) {
        return end("recordingService");
    }

    /** Reports 1 while recording, else 0. */
    public int refreshRecordingServiceStatus() {
        mHandler.onRefreshRecordingServiceStatus(mParameters.containsKey("recordingService") ? 1 : 0);
        return 0;
    }
}
