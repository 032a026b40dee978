/* Stand-in for the Agora RTC SDK's engine event handler: the callbacks the app overrides and the stats they carry. */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Totals of one call, reported on leaving it. */
    public static class RtcStats {
        public int totalDuration, txBytes, rxBytes, txAudioKBitRate, rxAudioKBitRate, txVideoKBitRate, rxVideoKBitRate, users;
    }

    public static class AudioVolumeInfo {
        public int uid, volume;
    }

    public static class RemoteVideoStats {
        public int uid, delay, width, height, receivedBitrate, receivedFrameRate, rxStreamType;
    }

    public static class LocalVideoStats {
        public int sentBitrate, sentFrameRate;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onRequestToken() {}
    public void onWarning(int warn) {}
    public void onError(int err) {}
    public void onApiCallExecuted(int error, String api, String result) {}
    public void onCameraReady() {}
    public void onVideoStopped() {}
    public void onAudioQuality(int uid, int quality, short delay, short lost) {}
    public void onLeaveChannel(RtcStats stats) {}
    public void onRtcStats(RtcStats stats) {}
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {}
    public void onLastmileQuality(int quality) {}
    public void onUserJoined(int uid, int elapsed) {}
    public void onUserOffline(int uid, int reason) {}
    public void onUserMuteAudio(int uid, boolean muted) {}
    public void onUserMuteVideo(int uid, boolean muted) {}
    public void onUserEnableVideo(int uid, boolean enabled) {}
    public void onRemoteVideoStats(RemoteVideoStats stats) {}
    public void onLocalVideoStats(LocalVideoStats stats) {}
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {}
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {}
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}
    public void onConnectionLost() {}
    public void onConnectionInterrupted() {}
    public void onRefreshRecordingServiceStatus(int status) {}
    public void onStreamMessage(int uid, int streamId, byte[] data) {}
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {}
    public void onMediaEngineLoadSuccess() {}
    public void onMediaEngineStartCallSuccess() {}
    public void onAudioMixingFinished() {}
}
