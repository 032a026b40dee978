/* Stand-in for the Agora video beautifier: while started it is the live engine's preprocessor, with its two factors. */
package io.agora.videoprp;

import android.content.Context;

import io.agora.rtc.RtcEngine;

public class AgoraYuvEnhancer {
    public float lightness;
    public float smoothness;

    public AgoraYuvEnhancer(Context context) {
    }

    public void StartPreProcess() {
        RtcEngine.instance().preprocessor = this;
    }

    public void StopPreProcess() {
        RtcEngine engine = RtcEngine.instance();
        if (engine != null && engine.preprocessor == this) {
            engine.preprocessor = null;
        }
    }

    public void SetLighteningFactor(float factor) {
        lightness = factor;
    }

    public void SetSmoothnessFactor(float factor) {
        smoothness = factor;
    }
}
