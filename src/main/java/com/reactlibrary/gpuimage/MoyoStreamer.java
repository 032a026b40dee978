package com.reactlibrary.gpuimage;

import android.content.Context;
import android.hardware.Camera;

import com.ksyun.media.streamer.kit.KSYStreamer;

/**
 * The app's streamer: the streamer kit plus the camera controls the kit lacks.
 */
public class MoyoStreamer extends KSYStreamer {

    public MoyoStreamer(Context context) {
        super(context);
    }

    /**
     * Sets the camera's exposure compensation to the given bias in EV, rounded to the camera's step
     * and kept within its range. Ignored while no camera is open or when it has no compensation.
     */
    public void setCaptureExposure(double ev) {
        Camera.Parameters parameters = getCameraCapture().getCameraParameters();
        // A step of 0 marks a camera without compensation, and it would make the division below
        // meaningless.
        if (parameters == null || parameters.getExposureCompensationStep() == 0) {
            return;
        }
        // With a step of 0.5, a bias of 1.2 EV gives 2.4, which rounds to index 2, that is 1.0 EV.
        int index = (int) Math.round(ev / parameters.getExposureCompensationStep());
        parameters.setExposureCompensation(Math.max(parameters.getMinExposureCompensation(),
                Math.min(index, parameters.getMaxExposureCompensation())));
        // Editing the parameters object has no effect until it is set back on the camera.
        getCameraCapture().setCameraParameters(parameters);
    }
}
