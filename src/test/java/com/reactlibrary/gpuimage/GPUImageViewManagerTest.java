/*
 * Drives the GPUImageView view manager the way JS would, by dispatching named commands to a view
 * through the UIManager module, and then inspects the streamer that the view holds. setUp
 * registers a back and a front camera with Robolectric, starts the context, creates the view with
 * tag 1, looks up the command map by manager name and sets a camera source, so every test begins
 * with a live session. The tests cover bitrate and resolution limits, zoom and exposure ranges,
 * filter lists with beauty levels, recording and streaming, retry after a camera failure, capture,
 * view blending, background music and teardown.
 */
package com.reactlibrary.gpuimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.ixnorix.banban.android.TestHost;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.reactlibrary.gpuimage.filters.BeautifyFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GPUImageViewManagerTest {

    /**
     * React tag of the view made in setUp; the extra views in two of the tests use tag 2.
     */
    private static final int TAG = 1;

    private ReactApplicationContext ctx;
    private UIManagerModule ui;
    private Map<String, Integer> commands;
    private GPUImageView view;
    private MoyoStreamer streamer;

    @Before
    public void setUp() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        ctx = TestHost.start();
        ui = ctx.getNativeModule(UIManagerModule.class);
        view = (GPUImageView) ui.createView(TAG, "GPUImageView");
        // If several managers share the name, the last one's commands win; if none matches,
        // commands stays null and run throws NullPointerException.
        for (ViewManager manager : ui.getViewManagers()) {
            if (manager.getName().equals("GPUImageView")) {
                commands = manager.getCommandsMap();
            }
        }
        // Asks for 480x640 at 1536000 bits per second and 20 fps with cameraPos 2; the first test
        // expects 1536000/1024 = 1500 kbps and camera 1, the front one, to be opened.
        run("setCameraSource", JavaOnlyMap.of("videoSize", JavaOnlyMap.of("width", 480, "height", 640),
                "bitRate", 1536000, "frameRate", 20, "cameraPos", 2));
        // The streamer is kept here so that the asserts can still reach it after destroy has
        // cleared the view's session.
        streamer = view.getSession();
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * The varargs become the command's argument array, so a single map or array argument ends up
     * as element 0.
     */
    private void run(String command, Object... args) {
        ui.dispatchViewManagerCommand(TAG, commands.get(command), JavaOnlyArray.of(args));
    }

    private List<Object> states() {
        List<Object> states = new ArrayList<>();
        for (Object event : TestHost.events(ctx, "liveSessionStateChanged")) {
            // Each event is turned into a HashMap so the list compares equal to the maps that
            // state() builds.
            states.add(((JavaOnlyMap) event).toHashMap());
        }
        return states;
    }

    @Test
    public void cameraSourceBitrateResolutionZoomAndExposure() {
        assertEquals(1500, streamer.getVideoBitrate());
        assertEquals(20f, streamer.getTargetFps(), 0);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera.Parameters parameters = streamer.getCameraCapture().getCameraParameters();
        assertNotNull(parameters);

        // 2048000 is 2000 kbps, and the higher bitrate is also expected to raise the target width
        // to 1280.
        run("setBitrate", 2048000);
        assertEquals(2000, streamer.getVideoBitrate());
        assertEquals(1280, streamer.getTargetWidth());
        // 3072000 would be 3000 kbps, but the read stays at 2000.
        run("setBitrate", 3072000);
        assertEquals(2000, streamer.getVideoBitrate());
        // 409600 is 400 kbps, yet the bitrate is expected to stay 2000 while the preview width
        // drops to 854.
        run("setBitrate", 409600);
        assertEquals(2000, streamer.getVideoBitrate());
        assertEquals(854, streamer.getPreviewWidth());
        run("setCaptureResolution", 1);
        assertEquals(960, streamer.getTargetWidth());
        run("setCaptureResolution", 0);
        assertEquals(640, streamer.getPreviewWidth());

        // Zoom support, a max zoom of 30 and exposure limits of -4 to 4 in steps of 0.5 are
        // written as raw parameter keys and then pushed back to the camera.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 30);
        parameters.set("exposure-compensation-step", "0.5");
        parameters.set("min-exposure-compensation", -4);
        parameters.set("max-exposure-compensation", 4);
        streamer.getCameraCapture().setCameraParameters(parameters);
        // 0.99 of max zoom 30 is 29.7, and 1.5 lies past 1; after both calls the assert expects
        // zoom index 29.
        run("setZoomPercent", 0.99);
        run("setZoomPercent", 1.5);
        // With a step of 0.5, exposure 1.0 is expected as index 1.0/0.5 = 2; 9.0 would be 18 and
        // is expected to stop at the max of 4.
        run("setCaptureExposure", 1.0);
        assertEquals(29, streamer.getCameraCapture().getCameraParameters().getZoom());
        assertEquals(2, streamer.getCameraCapture().getCameraParameters().getExposureCompensation());
        run("setCaptureExposure", 9.0);
        assertEquals(4, streamer.getCameraCapture().getCameraParameters().getExposureCompensation());
    }

    @Test
    public void filtersAndBeautyLevel() throws Exception {
        // The unknown name is expected to be dropped, leaving only the America filter.
        run("setFilters", JavaOnlyArray.of("America", "Unknown"));
        assertEquals("[AmericaFilter]", filters());
        // Level 3 is expected to show as Beautify4Filter alone, replacing the named filter.
        run("setBeautyLevel", 3);
        assertEquals("[Beautify4Filter]", filters());
        run("setBeautyLevel", 5);
        assertEquals("[Beautify4Filter]", filters());
        // The list did not change at level 5, but the next setFilters is expected to put
        // Beautify6Filter behind the named filter, so the level set before is kept; level 0
        // afterwards leaves that list as it is.
        run("setFilters", JavaOnlyArray.of("America"));
        assertEquals("[AmericaFilter, Beautify6Filter]", filters());
        run("setBeautyLevel", 0);
        assertEquals("[AmericaFilter, Beautify6Filter]", filters());
        run("setFilters", JavaOnlyArray.of("Beautify9", "Beautify10"));
        // Beautify9 and Beautify10 are checked by the first pixel of each filter's lookup table,
        // which must differ.
        List<ImgFilterBase> tenLevels = streamer.getImgTexFilterMgt().getFilter();
        assertNotEquals(lookupColour(tenLevels.get(0)), lookupColour(tenLevels.get(1)));

        // a view with no camera source yet takes filters and beauty levels without a session
        ui.createView(2, "GPUImageView");
        // No assert follows: this part passes as long as the two commands throw nothing on a view
        // that has no session.
        ui.dispatchViewManagerCommand(2, commands.get("setFilters"), JavaOnlyArray.of(JavaOnlyArray.of("America")));
        ui.dispatchViewManagerCommand(2, commands.get("setBeautyLevel"), JavaOnlyArray.of(3));
    }

    private static int lookupColour(ImgFilterBase filter) throws Exception {
        // mLookupTable is private and declared on BeautifyFilter; renaming it throws
        // NoSuchFieldException, and a filter that is not a BeautifyFilter makes table.get throw
        // IllegalArgumentException.
        Field table = BeautifyFilter.class.getDeclaredField("mLookupTable");
        table.setAccessible(true);
        return ((Bitmap) table.get(filter)).getPixel(0, 0);
    }

    private String filters() {
        List<String> names = new ArrayList<>();
        for (ImgFilterBase filter : streamer.getImgTexFilterMgt().getFilter()) {
            names.add(filter.getClass().getSimpleName());
        }
        // Gives simple class names in order, for example "[AmericaFilter, Beautify6Filter]".
        return names.toString();
    }

    @Test
    public void recordingStreamingAndCameraError() {
        // A single command with both a path and a stream URL is expected to start recording and
        // streaming together; stopRecording ends both.
        run("startRecording", JavaOnlyMap.of("path", "/sdcard/live.mp4", "streamURL", "rtmp://example.com/live"));
        assertEquals("/sdcard/live.mp4", streamer.getRecordPath());
        assertTrue(streamer.isStreaming());
        run("stopRecording");
        assertNull(streamer.getRecordPath());
        assertFalse(streamer.isStreaming());

        // With no cameras left, resumeCamera is expected to report states 2 and 3 and then 4 with
        // the message CAMERA_ERROR_START_FAILED.
        ShadowCamera.clearCameraInfo();
        run("resumeCamera");
        assertEquals(List.of(state(2, null), state(3, null), state(4, "CAMERA_ERROR_START_FAILED")), states());
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // After a camera is added again, 4 seconds of main-looper time open nothing, and one more
        // second opens it, so the retry is expected between 4 and 5 seconds after the failure.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(streamer.getCameraCapture().getCameraParameters());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(streamer.getCameraCapture().getCameraParameters());
    }

    private static Map<String, Object> state(int state, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("state", state);
        // The msg key is put only when non-null, because a map holding msg mapped to null does not
        // equal a map without that key.
        if (msg != null) {
            map.put("msg", msg);
        }
        return map;
    }

    @Test
    public void captureBlendBgmAndDestroy() throws Exception {
        run("capture");
        // The first path handed to the media scanner is taken; if capture scanned nothing, next()
        // throws NoSuchElementException.
        File jpeg = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        try (InputStream in = new FileInputStream(jpeg)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved file is expected to begin
            // as a JPEG.
            assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, new byte[] {(byte) in.read(), (byte) in.read()});
        }

        // Blending the view's own tag is expected, once the main looper has run, to connect the
        // mixer's sink pin 7.
        run("blendView", TAG, true);
        ShadowLooper.idleMainLooper();
        assertTrue(streamer.getImgTexMixer().getSinkPin(7).isConnected());

        // An empty path is expected to leave no background music set.
        run("startBGM", "", true);
        assertNull(streamer.getBgmPath());
        run("startBGM", "/sdcard/bgm.mp3", true);
        assertEquals("/sdcard/bgm.mp3", streamer.getBgmPath());
        run("stopBGM");
        assertNull(streamer.getBgmPath());

        // destroy is expected to clear the view's session and release the camera, whose parameters
        // then read null.
        run("destroy");
        assertNull(view.getSession());
        assertNull(streamer.getCameraCapture().getCameraParameters());

        // a new view's streamer gets the blended view too
        GPUImageView next = (GPUImageView) ui.createView(2, "GPUImageView");
        ui.dispatchViewManagerCommand(2, commands.get("setCameraSource"), JavaOnlyArray.of(JavaOnlyMap.of("videoSize",
                JavaOnlyMap.of("width", 480, "height", 640), "bitRate", 1536000, "frameRate", 20, "cameraPos", 1)));
        // The second view blends its own tag 2, and its new session's pin 7 is expected to be
        // connected.
        ui.dispatchViewManagerCommand(2, commands.get("blendView"), JavaOnlyArray.of(2, true));
        ShadowLooper.idleMainLooper();
        assertTrue(next.getSession().getImgTexMixer().getSinkPin(7).isConnected());
    }
}
