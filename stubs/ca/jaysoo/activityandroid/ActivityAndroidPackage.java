/* Stand-in for the React Native library package for activity helpers: it needs the full React Native runtime and its own SDK; contributes no module. */
package ca.jaysoo.activityandroid;

import android.app.Activity;

import com.facebook.react.ReactPackage;

public class ActivityAndroidPackage implements ReactPackage {

    public ActivityAndroidPackage(Activity activity) {
    }
}
