/*
 * Gives the React host one RNDrawViewManager; each call to createViewManagers returns a new
 * instance.
 */
package com.reactlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Hands the host the "RNDrawView" component's manager. */
public class RNDrawViewPackage implements ReactPackage {
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.singletonList(new RNDrawViewManager());
  }
}
