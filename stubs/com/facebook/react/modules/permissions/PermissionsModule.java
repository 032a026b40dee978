/*
 * Stand-in for React Native's PermissionsModule: resolves true for a granted permission, else asks
 * the current activity and resolves the user's answer when the activity reports it.
 */
package com.facebook.react.modules.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class PermissionsModule extends ReactContextBaseJavaModule {

    private static final SparseArray<Promise> sPending = new SparseArray<>();
    private static int sNextRequestCode = 1;

    public PermissionsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PermissionsAndroid";
    }

    public void requestPermission(String permission, Promise promise) {
        if (getReactApplicationContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            promise.resolve(true);
            return;
        }
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("E_INVALID_ACTIVITY", "Tried to use permissions API while not attached to an Activity.");
            return;
        }
        int requestCode = sNextRequestCode++;
        sPending.put(requestCode, promise);
        // Asks the activity directly, so that activity must pass its result to
        // onRequestPermissionsResult; React Native's module instead needs a
        // PermissionAwareActivity and hands it a listener.
        activity.requestPermissions(new String[] {permission}, requestCode);
    }

    /** Called by the activity with the user's answer. */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        Promise promise = sPending.get(requestCode);
        if (promise != null) {
            sPending.remove(requestCode);
            promise.resolve(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
