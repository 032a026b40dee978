/*
 * Stand-in for the KSY streamer kit: keeps its capture, encoder and publishing settings, runs the camera preview
 * through android.hardware.Camera and reports to its listeners; no GL, encoder or RTMP publisher runs.
 */
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.TextureView;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.filter.imgtex.ImgTexMixer;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.Collections;

public class KSYStreamer {

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private static final int INFO_OPEN_STREAM_SUCCESS = 0;
    private static final int ERROR_CAMERA_START_FAILED = -2002;
    /** Frame sizes of the resolution indexes 360P, 480P, 540P, 720P and 1080P, long side first. */
    private static final int[][] SIZES = {{640, 360}, {854, 480}, {960, 540}, {1280, 720}, {1920, 1080}};

    private final GLRender mGLRender = new GLRender();
    private final CameraCapture mCameraCapture = new CameraCapture();
    private final ImgTexFilterMgt mImgTexFilterMgt = new ImgTexFilterMgt();
    private final ImgTexMixer mImgTexMixer = new ImgTexMixer();
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private int mPreviewResolution;
    private int mTargetResolution;
    private int mCaptureResolution;
    private int mRotateDegrees;
    private float mPreviewFps;
    private float mTargetFps;
    private int mVideoKBitrate;
    private int mMaxVideoKBitrate;
    private int mMinVideoKBitrate;
    private int mAudioSampleRate;
    private int mAudioKBitrate;
    private int mVideoEncodeProfile;
    private int mEncodeMethod;
    private boolean mEnableStreamStatModule;
    private boolean mEnableAutoRestart;
    private int mAutoRestartInterval;
    private boolean mFrontCameraMirror;
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private TextureView mDisplayPreview;
    private boolean mPaused;
    private String mUrl;
    private boolean mStreaming;
    private String mRecordPath;
    private String mBgmPath;
    private boolean mBgmLoop;

    public KSYStreamer(Context context) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public GLRender getGLRender() {
        return mGLRender;
    }

    public CameraCapture getCameraCapture() {
        return mCameraCapture;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return mImgTexFilterMgt;
    }

    public ImgTexMixer getImgTexMixer() {
        return mImgTexMixer;
    }

    private static int resolution(int index) {
        return Math.max(0, Math.min(index, SIZES.length - 1));
    }

    public void setPreviewResolution(int index) {
        mPreviewResolution = resolution(index);
    }

    public void setTargetResolution(int index) {
        mTargetResolution = resolution(index);
    }

    public void setCameraCaptureResolution(int index) {
        mCaptureResolution = resolution(index);
    }

    public void setRotateDegrees(int degrees) {
        mRotateDegrees = degrees;
    }

    /** The frame size of a resolution index: landscape at 0 and 180 degrees, portrait at 90 and 270. */
    private int[] frameSize(int index) {
        int[] size = SIZES[index];
        return mRotateDegrees % 180 == 0 ? size : new int[] {size[1], size[0]};
    }

    public int getTargetWidth() {
        return frameSize(mTargetResolution)[0];
    }

    public int getTargetHeight() {
        return frameSize(mTargetResolution)[1];
    }

    public int getPreviewWidth() {
        return frameSize(mPreviewResolution)[0];
    }

    public void setPreviewFps(float fps) {
        mPreviewFps = fps;
    }

    public void setTargetFps(float fps) {
        mTargetFps = fps;
    }

    public float getTargetFps() {
        return mTargetFps;
    }

    /** The bitrate starts at initial and adapts to the network between min and max (kbps). */
    public void setVideoKBitrate(int initial, int max, int min) {
        mVideoKBitrate = initial;
        mMaxVideoKBitrate = max;
        mMinVideoKBitrate = min;
    }

    public void setVideoBitrate(int kbps) {
        mVideoKBitrate = kbps;
    }

    public int getVideoBitrate() {
        return mVideoKBitrate;
    }

    public int getMinVideoBitrate() {
        return mMinVideoKBitrate;
    }

    public int getMaxVideoBitrate() {
        return mMaxVideoKBitrate;
    }

    public void setAudioSampleRate(int sampleRate) {
        mAudioSampleRate = sampleRate;
    }

    public void setAudioKBitrate(int kbps) {
        mAudioKBitrate = kbps;
    }

    public void setVideoEncodeProfile(int profile) {
        mVideoEncodeProfile = profile;
    }

    public void setEncodeMethod(int method) {
        mEncodeMethod = method;
    }

    public void setEnableStreamStatModule(boolean enable) {
        mEnableStreamStatModule = enable;
    }

    public void setEnableAutoRestart(boolean enable, int intervalMs) {
        mEnableAutoRestart = enable;
        mAutoRestartInterval = intervalMs;
    }

    public void setFrontCameraMirror(boolean mirror) {
        mFrontCameraMirror = mirror;
    }

    public void setDisplayPreview(TextureView view) {
        mDisplayPreview = view;
    }

    public void startCameraPreview(int facing) {
        mCameraFacing = facing;
        startCameraPreview();
    }

    /** Opens the camera of the current facing at the capture resolution; a failure goes to the error listener. */
    public void startCameraPreview() {
        try {
            int[] size = SIZES[mCaptureResolution];
            mCameraCapture.start(mCameraFacing, size[0], size[1], mPreviewFps);
        } catch (RuntimeException e) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(ERROR_CAMERA_START_FAILED, 0, 0);
            }
        }
    }

    public void stopCameraPreview() {
        mCameraCapture.stop();
    }

    /** Turns to the other camera, reopening the preview if one is open. */
    public void switchCamera() {
        mCameraFacing = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (mCameraCapture.getCameraParameters() != null) {
            startCameraPreview();
        }
    }

    /** Focuses on a 200-unit square of the camera's -1000..1000 area around the view point. */
    public void setAutoFocusAtPoint(float x, float y, int viewWidth, int viewHeight) {
        Camera.Parameters parameters = mCameraCapture.getCameraParameters();
        if (parameters == null || parameters.getMaxNumFocusAreas() == 0) {
            return;
        }
        int cx = Math.max(-900, Math.min(900, (int) (x / viewWidth * 2000 - 1000)));
        int cy = Math.max(-900, Math.min(900, (int) (y / viewHeight * 2000 - 1000)));
        parameters.setFocusAreas(Collections.singletonList(
                new Camera.Area(new Rect(cx - 100, cy - 100, cx + 100, cy + 100), 1000)));
        mCameraCapture.setCameraParameters(parameters);
        mCameraCapture.autoFocus();
    }

    public void onPause() {
        mPaused = true;
    }

    public void onResume() {
        mPaused = false;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /** Starts publishing to the url; the info listener hears 0 once the stream is open. */
    public void startStream() {
        // Success is reported at once, on the caller's thread, with no connection made; the real
        // streamer connects to the url first and reports the outcome later through its listeners.
        if (mUrl != null && !mStreaming) {
            mStreaming = true;
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(INFO_OPEN_STREAM_SUCCESS, 0, 0);
            }
        }
    }

    public void stopStream() {
        mStreaming = false;
    }

    public boolean isStreaming() {
        return mStreaming;
    }

    public void startRecord(String path) {
        // Only the path is kept and no file is written, unlike the real streamer, which records
        // the stream to this path.
        mRecordPath = path;
    }

    public void stopRecord() {
        mRecordPath = null;
    }

    public String getRecordPath() {
        return mRecordPath;
    }

    public void startBgm(String path, boolean loop) {
        // Only the path and the loop flag are kept; no music is played or mixed into the stream,
        // as the real streamer would do.
        mBgmPath = path;
        mBgmLoop = loop;
    }

    public void stopBgm() {
        mBgmPath = null;
    }

    public String getBgmPath() {
        return mBgmPath;
    }

    /** Hands the listener the current frame at the target size. */
    public void requestScreenShot(GLRender.ScreenShotListener listener) {
        // The listener gets a blank bitmap of the target size, called on the caller's thread,
        // rather than the drawn frame that the real streamer captures.
        listener.onBitmapAvailable(Bitmap.createBitmap(getTargetWidth(), getTargetHeight(), Bitmap.Config.ARGB_8888));
    }

    public void release() {
        stopCameraPreview();
        stopStream();
        stopRecord();
        stopBgm();
        mDisplayPreview = null;
    }
}
