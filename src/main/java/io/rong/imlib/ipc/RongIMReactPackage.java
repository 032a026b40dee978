package io.rong.imlib.ipc;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * Hands the host the IM bridge modules: conversations ("RongIMConversation") and real-time
 * location ("RongIMLocation").
 */
public class RongIMReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // New module instances are made on each call.
        return Arrays.<NativeModule>asList(
                new RongIMConversationJavaModule(reactContext),
                new RongIMLocationJavaModule(reactContext));
    }
}
