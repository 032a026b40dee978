/* Stand-in for the React Native library package for screen orientation: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.github.yamill.orientation;

import android.app.Activity;

import com.facebook.react.ReactPackage;

public class OrientationPackage implements ReactPackage {

    public OrientationPackage(Activity activity) {
    }
}
