/* Stand-in for the React Native library package for the splash screen: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.remobile.splashscreen;

import android.app.Activity;

import com.facebook.react.ReactPackage;

public class RCTSplashScreenPackage implements ReactPackage {

    public RCTSplashScreenPackage(Activity activity) {
    }
}
