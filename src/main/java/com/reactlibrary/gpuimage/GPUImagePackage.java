/*
 * Gives the React host one native module, built with the application context, and one view
 * manager, which takes no arguments. Each call to either method builds a new instance.
 */
package com.reactlibrary.gpuimage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands the host the "GPUImage" module and the "GPUImageView" view manager.
 */
public class GPUImagePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new GPUImageModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new GPUImageViewManager());
    }
}
