package com.reactlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the RTC module (the shared instance, so VideoViewManager finds the same engine), the
 * signalling module and the video view.
 */
public class RNAgoraPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // AgoraAPIModule is new on each call, but the RTC module comes from sharedInstance, so every
    // call shares one engine.
    return Arrays.<NativeModule>asList(RNAgoraModule.sharedInstance(reactContext), new AgoraAPIModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // A fresh view manager is made per call.
    return Collections.<ViewManager>singletonList(new VideoViewManager());
  }
}
