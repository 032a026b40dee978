package io.rong.imlib.ipc;

import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nullable;

/**
 * Helpers shared by the IM bridge modules: the debug log and events to JavaScript.
 */
public final class RongIMBaseJavaModule {

    public static void logJava(String message) {
        Log.d("test123", message);
    }

    /**
     * Emits the event to JavaScript through the device event emitter.
     */
    public static void sendEvent(ReactContext reactContext, String eventName, @Nullable Object params) {
        // With null params the event goes out without a payload.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
