/* Stand-in for the KSY streamer's camera capture: runs the device camera's preview through android.hardware.Camera. */
package com.ksyun.media.streamer.capture;

import android.hardware.Camera;

public class CameraCapture {

    private Camera mCamera;

    /** Opens the first camera of the facing and starts its preview; throws when there is none. */
    public void start(int facing, int width, int height, float fps) {
        stop();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                mCamera = Camera.open(id);
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setPreviewSize(width, height);
                parameters.setPreviewFrameRate((int) fps);
                mCamera.setParameters(parameters);
                mCamera.startPreview();
                return;
            }
        }
        throw new RuntimeException("No camera facing " + facing);
    }

    public void stop() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void autoFocus() {
        if (mCamera != null) {
            mCamera.autoFocus(null);
        }
    }

    /** The open camera's parameters, or null when no camera is open. */
    public Camera.Parameters getCameraParameters() {
        return mCamera == null ? null : mCamera.getParameters();
    }

    public void setCameraParameters(Camera.Parameters parameters) {
        if (mCamera != null) {
            mCamera.setParameters(parameters);
        }
    }
}
