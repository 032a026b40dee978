/*
 * Hosts the React Native component "Xianshi" and keeps a static reference to the most recently
 * created instance, which MainApplication reads when it builds its package list. At creation it
 * makes the status bar translucent and shows the splash screen. Memory-trim levels are forwarded
 * to JavaScript as "onTrimMemory" device events, and configuration changes are broadcast under the
 * action "onConfigurationChanged". New intents replace the stored one so that later getIntent()
 * calls see the latest intent.
 */
package com.ixnorix.banban.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.remobile.splashscreen.RCTSplashScreen;

public class MainActivity extends ReactActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      // Set before super.onCreate so getInstance() already returns this activity if the React host
      // builds its packages during startup.
      instance=this;

      Window window = getWindow();
      // Window flags are applied before super.onCreate sets up the content.
      window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
              WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

      super.onCreate(savedInstanceState);

      Log.d("test123", "onCreate : "+getIntent());
      RCTSplashScreen.showSplashScreen(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Each link in host, instance manager and current context can be null, for example before
        // JavaScript has loaded; in that case the event is dropped.
        ReactInstanceManager reactInstanceManager = null;

        final ReactNativeHost nativeHost = getReactNativeHost();
        if (nativeHost != null) {
            reactInstanceManager = nativeHost.getReactInstanceManager();
        }
        ReactContext reactContext = null;
        if (reactInstanceManager != null) {
            reactContext = reactInstanceManager.getCurrentReactContext();
        }
        if (reactContext != null) {
            WritableMap eventData = Arguments.createMap();
            // JavaScript receives a map such as {level: 15} for level 15.
            eventData.putInt("level", level);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onTrimMemory", eventData);
        }
    }

  /**
   * Only assigned in onCreate, so it refers to the latest created activity, or is null before the
   * first one.
   */
  private static MainActivity instance;
  public static MainActivity getInstance(){
     return instance;
  }

  /**
   * Returns the name of the main component registered from JavaScript.
   * This is used to schedule rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "Xianshi";
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    Intent configChangedIntent = new Intent("onConfigurationChanged");
    // Configuration is Parcelable, so it can travel as an intent extra.
    configChangedIntent.putExtra("newConfig", newConfig);
    this.sendBroadcast(configChangedIntent);
  }

  @Override
  public void onNewIntent(Intent intent){
      super.onNewIntent(intent);
      // Without this, getIntent() would keep returning the intent that first launched the
      // activity.
      setIntent(intent);
      Log.d("test123", "onNewIntent : "+intent);
  }
}
