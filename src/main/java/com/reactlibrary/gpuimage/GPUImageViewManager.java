/*
 * Turns a native camera preview view into a React Native component and drives it through numbered
 * commands that all act on one shared MoyoStreamer. createViewInstance builds a new streamer,
 * filter parser and handler and stores them in fields, so later commands act on the most recently
 * created ones. setCameraSource must run first: it configures the streamer, attaches its listeners
 * and sets it as the view's session, which setFilters and setBeautyLevel read back. receiveCommand
 * sends each command id from getCommandsMap to its handler, and results return to JavaScript as
 * events: capture outcomes, and liveSessionStateChanged events fed by the streamer's error and
 * info listeners.
 */
package com.reactlibrary.gpuimage;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.ksyun.media.streamer.capture.ViewCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

// related to react-native
public class GPUImageViewManager extends SimpleViewManager<GPUImageView> {

    /**
     * Name prefix for the JPEG files createTempFile makes for still captures; File.createTempFile
     * adds a generated part between it and the suffix.
     */
    private static final String TEMP_FILE_PREFIX = "gpuimage_capture_";
    public static final String REACT_CLASS = "GPUImageView";
    public static final String LOG_TAG = "GPUImage";

    // the state of live session
    private static final int LIVE_STATE_READY = 0;
    /**
     * Of these states, this class sends START when the stream opens, STOP from stopRecording and
     * ERROR from notifyError, each as the state field of liveSessionStateChanged.
     */
    private static final int LIVE_STATE_PENDING = 1;
    private static final int LIVE_STATE_START = 2;
    private static final int LIVE_STATE_STOP = 3;
    private static final int LIVE_STATE_ERROR = 4;
    private static final int LIVE_STATE_REFRESH = 5;

    /**
     * Command ids JavaScript sends to receiveCommand; each must keep the same value here, in
     * getCommandsMap and in the switch cases.
     */
    public static final int SET_CAMERA_SOURCE = 1;
    public static final int SET_FILTERS = 2;
    public static final int BLEND_VIEW = 3;
    public static final int PAUSE_CAMERA = 4;
    public static final int RESUME_CAMERA = 5;
    public static final int START_RECORDING = 6;
    public static final int END_RECORDING = 7;
    public static final int SWITCH_CAMERA = 8;
    public static final int DESTROY = 9;
    public static final int CAPTURE = 10;
    public static final int SET_ZOOM = 11;
    public static final int AUTO_FOCUS_AT_POINT = 12;
    public static final int SET_BEAUTIFY_LEVEL = 13;
    public static final int SET_CAPTURE_EXPOSURE = 14;
    public static final int SET_CAPTURE_RESOLUTION = 15;
    public static final int SET_BITRATE = 16;
    public static final int START_BGM = 17;
    public static final int STOP_BGM = 18;
    /**
     * Keeps the beauty level between calls, so setBeautyLevel can compare old and new levels; it
     * is replaced, and the level reset, on each createViewInstance.
     */
    private GPUImageFilterParser filterParser;

    /**
     * Shared by every command; because it is replaced per created view, commands that use it
     * directly act on the latest streamer whatever root view they are passed.
     */
    private MoyoStreamer mStreamer;
    private ReactContext reactContext;
    /**
     * Built lazily by blendView and set back to null for each new streamer, so a capture is never
     * wired to an older streamer's mixer.
     */
    private ViewCapture viewCapture;
    /**
     * Bound to the Looper of the thread that calls createViewInstance; the error listener posts
     * its delayed camera restarts here.
     */
    private Handler mHandler;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected GPUImageView createViewInstance(ThemedReactContext themedReactContext) {
        reactContext = themedReactContext;
        filterParser = new GPUImageFilterParser(themedReactContext);
        mHandler = new Handler();

        mStreamer = new MoyoStreamer(reactContext);
        // A view capture wired to the previous streamer is stopped, and blendView wires a new one.
        stopViewCapture();
        viewCapture = null;
        return new GPUImageView(themedReactContext);
    }

    @Override
    public void receiveCommand(GPUImageView root, int command, @Nullable ReadableArray args) {
        // Arguments are read by position, so each command needs its args in this order, e.g.
        // BLEND_VIEW expects [viewTag, realtime] and AUTO_FOCUS_AT_POINT expects [x, y].
        switch (command) {
            case SET_CAMERA_SOURCE:
                ReadableMap options = args.getMap(0);
                setCameraSource(root, options);
                break;
            case SET_FILTERS:
                setFilters(root, args.getArray(0));
                break;
            case BLEND_VIEW:
                int viewTag = args.getInt(0);
                boolean realtime = args.getBoolean(1);
                blendView(root, viewTag, realtime);
                break;
            case PAUSE_CAMERA:
                pauseCamera(root);
                break;
            case RESUME_CAMERA:
                resumeCamera(root);
                break;
            case START_RECORDING:
                startRecording(root, args.getMap(0));
                break;
            case START_BGM:
                startBGM(args.getString(0), args.getBoolean(1));
                break;
            case STOP_BGM:
                stopBGM();
                break;
            case END_RECORDING:
                stopRecording(root);
                break;
            case SWITCH_CAMERA:
                switchCamera(root);
                break;
            case AUTO_FOCUS_AT_POINT:
                autoFocusAtPoint(root, args.getDouble(0), args.getDouble(1));
                break;
            case SET_ZOOM:
                setZoomPercent(root, args.getDouble(0));
                break;
            case CAPTURE:
                doCapture(root);
                break;
            case DESTROY:
                destroy(root);
                break;
            case SET_BEAUTIFY_LEVEL:
                setBeautyLevel(root, args.getInt(0));
                break;
            case SET_CAPTURE_EXPOSURE:
                mStreamer.setCaptureExposure(args.getDouble(0));
                break;
            case SET_CAPTURE_RESOLUTION:
                setCaptureResolution(args.getInt(0));
                break;
            case SET_BITRATE:
                setBitrate(args.getInt(0));
            default:
                break;
        }
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // The first seven pairs go through MapBuilder.of and the remaining commands are added with
        // put.
        Map commandsMap = MapBuilder.of(
                "setCameraSource", SET_CAMERA_SOURCE,
                "setFilters", SET_FILTERS,
                "blendView", BLEND_VIEW,
                "pauseCamera", PAUSE_CAMERA,
                "resumeCamera", RESUME_CAMERA,
                "startRecording", START_RECORDING,
                "stopRecording", END_RECORDING
        );

        commandsMap.put("switchCamera", SWITCH_CAMERA);
        commandsMap.put("destroy", DESTROY);
        commandsMap.put("capture", CAPTURE);
        commandsMap.put("setFilters", SET_FILTERS);
        commandsMap.put("setZoomPercent", SET_ZOOM);
        commandsMap.put("autoFocusAtPoint", AUTO_FOCUS_AT_POINT);
        commandsMap.put("setBeautyLevel", SET_BEAUTIFY_LEVEL);
        commandsMap.put("setCaptureExposure", SET_CAPTURE_EXPOSURE);
        commandsMap.put("setCaptureResolution", SET_CAPTURE_RESOLUTION);
        commandsMap.put("setBitrate", SET_BITRATE);
        commandsMap.put("startBGM", START_BGM);
        commandsMap.put("stopBGM", STOP_BGM);

        return commandsMap;
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Registers the two capture event names as direct events, exposed to JavaScript under the
        // onCaptureFailed and onCaptureDone props.
        return MapBuilder.of("GPUImageCaptureFailed", MapBuilder.of("registrationName", "onCaptureFailed"),
                "GPUImageCaptureDone", MapBuilder.of("registrationName", "onCaptureDone")
        );
    }

    @ReactMethod
    public void setCameraSource(final GPUImageView gpuView, ReadableMap options) {

         // options must hold videoSize, bitRate, frameRate and cameraPos.
         ReadableMap resolution = options.getMap("videoSize");
         int width = resolution.getInt("width");
         int height = resolution.getInt("height");

        int bitrate = options.getInt("bitRate");

        int frameRate = options.getInt("frameRate");

        int cameraPos = options.getInt("cameraPos");

        // 2 selects the front camera, anything else the back camera
        cameraPos = cameraPos == 2 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (mStreamer != null) {

            //The realtime resolution related to preview
            mStreamer.setPreviewResolution(1);
            //The target resolution output by encoder
            mStreamer.setTargetResolution(1);
            //Camera capture resolution
            mStreamer.setCameraCaptureResolution(3);

            // Preview and encoder output both use the requested frame rate, so frames are produced
            // at the rate they are encoded.
            mStreamer.setPreviewFps(frameRate);
            mStreamer.setTargetFps(frameRate);
            // bitRate is divided by 1024 before it is passed, e.g. 819200 becomes 800; the other
            // two arguments are fixed.
            mStreamer.setVideoKBitrate(bitrate / 1024, 2400, 500);
            mStreamer.setAudioSampleRate(44100);
            mStreamer.setAudioKBitrate(48);
            mStreamer.setVideoEncodeProfile(0);
            mStreamer.setEncodeMethod(3);
            mStreamer.setRotateDegrees(0);
            mStreamer.setEnableStreamStatModule(false);
            // The view is set as the display target before the preview starts, so the first frames
            // already render into it.
            mStreamer.setDisplayPreview(gpuView);

            //open auto restart
            mStreamer.setEnableAutoRestart(true, 3000);
            // Listeners are attached before startCameraPreview, so a failure to open the camera
            // already reaches mOnErrorListener.
            mStreamer.setOnErrorListener(mOnErrorListener);
            mStreamer.setOnInfoListener(mOnInfoListener);

            mStreamer.setFrontCameraMirror(true);
            // Storing the streamer as the view's session is what lets setFilters and
            // setBeautyLevel find it later.
            gpuView.setSession(mStreamer);
            mStreamer.startCameraPreview(cameraPos);
        }
    }

    /**
     * Divides by 1024, then picks resolution level 3 above 1000 and level 1 otherwise; e.g.
     * 2097152 gives 2048 and level 3, while 512000 gives 500 and level 1. The resolution changes
     * even when the rate is rejected.
     */
    public void setBitrate(int bitrate) {
        bitrate = bitrate / 1024;
        if (bitrate > 1000) {
            mStreamer.setPreviewResolution(3);
            mStreamer.setTargetResolution(3);
        } else {
            mStreamer.setPreviewResolution(1);
            mStreamer.setTargetResolution(1);
        }
        // A rate outside the streamer's own minimum and maximum is dropped, and the previous rate
        // stays in effect.
        if (bitrate >= mStreamer.getMinVideoBitrate() && bitrate <= mStreamer.getMaxVideoBitrate()) {
            mStreamer.setVideoBitrate(bitrate);
        }
    }

    /**
     * Positive values are shifted up by one before use, so 0 stays 0, 1 becomes 2 and 2 becomes 3;
     * preview and target always get the same level.
     */
    public void setCaptureResolution(int resolution) {
        if(mStreamer != null) {
            if(resolution > 0) {
                resolution += 1;
            }
            mStreamer.setPreviewResolution(resolution);
            mStreamer.setTargetResolution(resolution);
        }
    }

    @ReactMethod
    public void setFilters(GPUImageView gpuView, ReadableArray filters) {
        MoyoStreamer session = gpuView.getSession();
        // Without a session there is nothing to filter. An empty filter list keeps the existing
        // filters rather than clearing them.
        if (session == null)
            return;
        // The parser builds filter objects from the JavaScript array against the session's GL
        // render, so the session must already exist.
        List<ImgFilterBase> filterList = filterParser.genFilter(filters, session.getGLRender());
        if (filterList.size() > 0)
            session.getImgTexFilterMgt().setFilter(filterList);
    }

    @ReactMethod
    public void setBeautyLevel(GPUImageView gpuView, int level) {
        // The old level is read before the new one is stored, so the change can be checked for
        // crossing zero.
        int preLv = filterParser.getLevel();
        filterParser.setLevel(level);

        // Rebuilds only when beauty turns on (0 to 3) or off (3 to 0); a move between two positive
        // levels, such as 2 to 5, only stores the level.
        if (preLv == 0 && level > 0 || preLv > 0 && level == 0) {
            MoyoStreamer session = gpuView.getSession();
            // Passing null builds the list from the stored beauty level alone. An empty result
            // leaves the current filters in place, and without a session only the level is kept.
            if (session == null)
                return;
            List<ImgFilterBase> list = filterParser.genFilter(null, session.getGLRender());
            if(list.size() > 0)
                session.getImgTexFilterMgt().setFilter(list);
        }
    }

    @ReactMethod
    public void blendView(final GPUImageView gpuView, final int viewTag, final Boolean realtime) {
        // The block runs on the UI thread after pending view operations, so viewTag resolves to a
        // view that has already been mounted.
        UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nvhm) {
                try {
                    View view = nvhm.resolveView(viewTag);
                    // The view capture is created and wired into mixer input 7 once per streamer.
                    // Later blendView calls reuse it and only restart capture on the newly
                    // resolved view.
                    if (viewCapture == null) {
                        viewCapture = new ViewCapture(mStreamer.getGLRender());
                        viewCapture.getSrcPin().connect(mStreamer.getImgTexMixer().getSinkPin(7));
                        mStreamer.getImgTexMixer().setRenderRect(7, 0, 0, 1, 1, 1);
                    }
                    startViewCapture(view);
                } catch (Exception e) {
                    // Any failure, such as a tag that does not resolve, stops the running capture
                    // and is logged rather than thrown.
                    stopViewCapture();
                    Log.e(LOG_TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Matches the capture's size and update rate to the streamer's target output, so blended
     * frames fit the encoded frame; does nothing before blendView has built the capture.
     */
    private void startViewCapture(View view) {

        if (viewCapture != null) {
            viewCapture.setTargetResolution(mStreamer.getTargetWidth(), mStreamer.getTargetHeight());
            viewCapture.setUpdateFps(mStreamer.getTargetFps());
            viewCapture.start(view);
        }
    }

    /**
     * Stops capturing but keeps the object, so a later blendView can restart it on another view.
     */
    private void stopViewCapture() {
        if (viewCapture != null) {
            viewCapture.stop();
        }
    }

    /**
     * bgm must be non-null; an empty path is ignored.
     */
    public void startBGM(String bgm, boolean repeatable) {
        if (mStreamer != null && !bgm.isEmpty()) {
            mStreamer.startBgm(bgm, repeatable);
        }
    }

    public void stopBGM() {
        if (mStreamer != null) {
            mStreamer.stopBgm();
        }
    }

    @ReactMethod
    public void pauseCamera(final GPUImageView gpuView) {
        // Pause and resume are left to the view itself.
        gpuView.pauseCamera();
    }

    @ReactMethod
    public void resumeCamera(final GPUImageView gpuView) {
        gpuView.resumeCamera();
    }

    @ReactMethod
    public void startRecording(final GPUImageView gpuView, ReadableMap options) {

        if (mStreamer != null){

            // Local recording and streaming are separate: a path starts a file record, a streamURL
            // sets the URL and starts the stream, both can run together, and neither given does
            // nothing.
            String localFile = options.getString("path");
            if (localFile != null && !localFile.isEmpty()) {
                mStreamer.startRecord(localFile);
            }

            String streamURL = options.getString("streamURL");
            if (streamURL != null && !streamURL.isEmpty()) {
                mStreamer.setUrl(streamURL);
                // The view is marked as streaming before startStream is called.
                gpuView.setStreaming(true);
                mStreamer.startStream();
            }
        }
    }

    @ReactMethod
    public void stopRecording(final GPUImageView gpuView) {
        // Stops both stream and record whatever was started, and emits STOP at once rather than
        // waiting for the streamer to confirm.
        if (mStreamer != null) {
            gpuView.setStreaming(false);
            mStreamer.stopStream();
            mStreamer.stopRecord();
            WritableMap paramsMap = Arguments.createMap();
            paramsMap.putInt("state", LIVE_STATE_STOP);
            sendEvent("liveSessionStateChanged", paramsMap);
        }
    }

    @ReactMethod
    public void switchCamera(final GPUImageView gpuView) {
        gpuView.switchCamera();
    }

    @ReactMethod
    public void destroy(final GPUImageView gpuView) {
        gpuView.destroy();
    }

    @ReactMethod
    public void autoFocusAtPoint(final GPUImageView gpuView, double x, double y) {
        if (mStreamer != null) {
            // The point is cast to float and passed with the view's pixel width and height.
            mStreamer.setAutoFocusAtPoint((float) x, (float) y, gpuView.getWidth(), gpuView.getHeight());
        }
    }

    @ReactMethod
    public void setZoomPercent(final GPUImageView gpuView, double percent) {
        // Values outside 0 to 1 are ignored.
        if (percent < 0.0 || percent > 1.0)
            return;
        if (mStreamer != null) {
            // Reads the camera parameters, changes only the zoom and writes them back.
            Camera.Parameters cp = mStreamer.getCameraCapture().getCameraParameters();
            if (cp.isZoomSupported()) {
                int maxZoom = cp.getMaxZoom();
                // Truncates toward zero: maxZoom 30 with 0.5 gives 15, with 0.99 gives 29 (29.7),
                // and 1.0 gives 30.
                int zoom = (int)(maxZoom * percent);
                cp.setZoom(zoom);
                mStreamer.getCameraCapture().setCameraParameters(cp);
            }
        }
    }

    /**
     * Emits through the device event emitter; before any view has been created there is no
     * context, and the event is silently dropped.
     */
    private void sendEvent(String eventName, Object params) {
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }

    /**
     * Creates the target file, then saves asynchronously; success sends the uri and path, while
     * any Throwable thrown during setup sends its message string as the failure event.
     */
    public void doCapture(final GPUImageView gpuView) {
        try {
            File destFile = createTempFile(reactContext);
            gpuView.saveToPictures(destFile.getParent(), destFile.getName(), new GPUImageView.OnPictureSavedListener() {
                @Override
                public void onPictureSaved(Uri uri, String outputFile) {
                    WritableMap paramsMap = Arguments.createMap();
                    paramsMap.putString("uri", uri.toString());
                    paramsMap.putString("path", outputFile);
                    sendEvent("GPUImageCaptureDone", paramsMap);
                }
            });
        } catch (Throwable t) {
            sendEvent("GPUImageCaptureFailed", t.getMessage());
        }
    }
    /**
     * If only one cache directory exists it stands in for both; if neither exists an IOException
     * ends the capture.
     */
    private static File createTempFile(Context context) throws IOException {
        File externalCacheDir;
        File internalCacheDir;

        externalCacheDir = context.getExternalCacheDir();
        internalCacheDir = context.getCacheDir();
        if (externalCacheDir == null && internalCacheDir == null) {
            throw new IOException("No cache directory available");
        }
        if (externalCacheDir == null) {
            externalCacheDir = internalCacheDir;
        }
        if (internalCacheDir == null) {
            internalCacheDir = externalCacheDir;
        }
        // pick the cache directory with more free space
        File cacheDir = externalCacheDir.getFreeSpace() > internalCacheDir.getFreeSpace() ?
                externalCacheDir : internalCacheDir;
        return File.createTempFile(TEMP_FILE_PREFIX, ".jpg", cacheDir);
    }

    /**
     * The first switch logs each known code and, for all but -2007, reports it to JavaScript
     * through notifyError; the second switch handles recovery. Unlisted codes are only logged with
     * their values.
     */
    private MoyoStreamer.OnErrorListener mOnErrorListener = new MoyoStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            switch (what) {
                case -2007:
                    Log.d(LOG_TAG, "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                    break;
                case -2006:
                    Log.d(LOG_TAG, "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                    notifyError("CAMERA_ERROR_SERVER_DIED");
                    break;
                case -2005:
                    Log.d(LOG_TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                    notifyError("AUDIO_RECORDER_ERROR_UNKNOWN");
                    break;
                case -2004:
                    Log.d(LOG_TAG, "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                    notifyError("AV_ASYNC " + msg1 + "ms");
                    break;
                case -2003:
                    Log.d(LOG_TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                    notifyError("AUDIO_RECORDER_ERROR_START_FAILED");
                    break;
                case -2002:
                    Log.d(LOG_TAG, "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                    // The preview is stopped now and restarted after 5000 ms on mHandler's thread,
                    // with the error still reported right away.
                    mStreamer.stopCameraPreview();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mStreamer.startCameraPreview();
                        }
                    }, 5000);
                    notifyError("CAMERA_ERROR_START_FAILED");
                    break;
                case -2001:
                    Log.d(LOG_TAG, "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                    notifyError("CAMERA_ERROR_UNKNOWN");
                    break;
                case -1011:
                    Log.d(LOG_TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                    notifyError("AUDIO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -1010:
                    Log.d(LOG_TAG, "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                    notifyError("PUBLISH_FAILE");
                    break;
                case -1009:
                    Log.d(LOG_TAG, "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                    notifyError("DNS_PARSE_FAILED");
                    break;
                case -1008:
                    Log.d(LOG_TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                    notifyError("AUDIO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1007:
                    Log.d(LOG_TAG, "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                    notifyError("CONNECT_BREAKED");
                    break;
                case -1006:
                    Log.d(LOG_TAG, "KSY_STREAMER_ERROR_CONNECT_FAILED");
                    notifyError("CONNECT_FAILED");
                    break;
                case -1004:
                    Log.d(LOG_TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                    notifyError("VIDEO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1003:
                    Log.d(LOG_TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                    notifyError("ENCODER_ERROR_UNKNOWN");
                    break;
                default:
                    Log.d(LOG_TAG, "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                    break;
            }

            // Of the codes here, only -2006 leads to an action; the others listed just add a log
            // line.
            switch (what) {
                case -2006:
                    //restart camera after a delay
                    Log.d(LOG_TAG, "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                    mStreamer.stopCameraPreview();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mStreamer.startCameraPreview();
                        }
                    }, 5000);
                    break;
                case -2001:
                case -2002:
                case -2003:
                case -2005:
                    Log.d(LOG_TAG, ".KSY_STREAMER_CAMERA_ERROR");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the ERROR state with the message under msg; a null message leaves msg out.
     */
    private void notifyError(String errorMsg) {
        WritableMap paramMap = Arguments.createMap();
        paramMap.putInt("state", LIVE_STATE_ERROR);
        if (errorMsg != null)
            paramMap.putString("msg", errorMsg);
        sendEvent("liveSessionStateChanged", paramMap);
    }

    /**
     * Code 0 sends the START state; 3001 to 3003 are only logged, the bandwidth ones divided by
     * 1000 for display (e.g. 1500000 logs 1500), 1000 is ignored and any other code is logged with
     * its values.
     */
    private MoyoStreamer.OnInfoListener mOnInfoListener = new MoyoStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            switch (what) {
                case 0:
                    Log.d(LOG_TAG, "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                    WritableMap paramsMap = Arguments.createMap();
                    paramsMap.putInt("state", LIVE_STATE_START);
                    sendEvent("liveSessionStateChanged", paramsMap);
                    break;
                case 3001:
                    Log.d(LOG_TAG, "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                    break;
                case 3002:
                    Log.d(LOG_TAG, "BW raise to " + msg1 / 1000 + "kbps");
                    break;
                case 3003:
                    Log.d(LOG_TAG, "BW drop to " + msg1 / 1000 + "kpbs");
                    break;
                case 1000:
                    break;
                default:
                    Log.d(LOG_TAG, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                    break;
            }
        }
    };
}
