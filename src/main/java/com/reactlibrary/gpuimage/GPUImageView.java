/*
 * A TextureView that serves as the display surface for a MoyoStreamer session and keeps the screen
 * on while shown. The owner attaches a session with setSession and then drives its preview, pause,
 * resume, camera switch and teardown through this view, and every session call is guarded against
 * a missing session. setStreaming records whether a stream is live so destroy knows to stop it
 * before release. saveToPictures asks the session for a rendered frame, writes it as a JPEG under
 * the public Pictures directory and reports the media-scanned result to a listener.
 */
package com.reactlibrary.gpuimage;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.TextureView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GPUImageView extends TextureView {

    private MoyoStreamer resClient;

    private double targetAspect = -1.0;


    public static final int MODE_FITXY = 0;
    public static final int MODE_INSIDE = 1;
    public static final int MODE_OUTSIDE = 2;
    private int aspectMode = MODE_FITXY;

    private Handler mainHandler;

    /**
     * Only destroy reads this flag, so it must be kept current through setStreaming for stopStream
     * to run before release.
     */
    private Boolean mStreaming = false;


    public GPUImageView(ThemedReactContext context) {
        super(context);


        this.setKeepScreenOn(true);
    }

    public void setSession(MoyoStreamer session) {
        resClient = session;
        // Requests a new layout pass for the attached session; no preview call is made here.
        forceLayout();
    }

    public MoyoStreamer getSession() {
        return resClient;
    }

    public void pauseCamera() {
        if (resClient != null) {
            // Preview is stopped before the session is paused.
            resClient.stopCameraPreview();
            resClient.onPause();
        }
    }

    public void resumeCamera() {
        // startPreview runs first, then the session resumes and this view is reattached as its
        // preview target.
        startPreview();
        if (resClient != null) {
            resClient.onResume();
            resClient.setDisplayPreview(this);
        }
    }

    public void switchCamera() {
        // Runs on a new thread on each call, so rapid calls can overlap. The session is read here,
        // so a destroy meanwhile cannot clear it between the check and the call.
        final MoyoStreamer client = resClient;
        new Thread() {
            @Override
            public void run() {
                if (client != null) {
                    client.switchCamera();

                }
            }
        }.start();
    }

    public void destroy() {
        // Order is to stop the preview and pause, then stop the stream if flagged, then release;
        // clearing resClient turns later session calls on this view into no-ops.
        this.pauseCamera();

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        if (resClient != null) {
            if (mStreaming) {
                resClient.stopStream();
            }
            resClient.release();
            resClient = null;
        }
    }

    public void startPreview() {
        if (this.resClient != null) {
            resClient.startCameraPreview();
        }
    }

    public void setStreaming(boolean streaming) {
        mStreaming = streaming;
    }


    public void saveToPictures(final String folderName, final String fileName, final OnPictureSavedListener listener) {
        if (this.resClient != null) {
            // Capture is asynchronous, so the bitmap is saved inside the callback on whatever
            // thread delivers it; with no session, nothing is captured and the listener is never
            // called.
            this.resClient.requestScreenShot(new GLRender.ScreenShotListener() {
                @Override
                public void onBitmapAvailable(Bitmap bitmap) {
                    saveImage(folderName, fileName, bitmap, listener);
                }
            });
        }
    }

    private void saveImage(String folderName, String fileName, Bitmap image, final OnPictureSavedListener listener) {
        File filePictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // For example, folderName "Snaps" and fileName "a.jpg" give <Pictures>/Snaps/a.jpg, and
        // mkdirs creates the folder on first use.
        File fileCacheItem = new File(filePictures, folderName + "/" + fileName);

        OutputStream out = null;

        try {
            fileCacheItem.getParentFile().mkdirs();

            out = new FileOutputStream(fileCacheItem);
            // Saved as JPEG at quality 80, whatever extension fileName has; the stream is closed
            // before the scan.
            image.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();

            // The listener fires only after the scan completes, with the scanned path and its
            // content Uri, which is null if the scan failed; an IOException skips the scan, so the
            // listener never hears of that failure.
            MediaScannerConnection.scanFile(getContext(), new String[]{fileCacheItem.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (listener != null) {
                                listener.onPictureSaved(uri, path);
                            }
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from the media scanner's completion callback, so it may run off the main thread.
     */
    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri, String path);
    }

}
