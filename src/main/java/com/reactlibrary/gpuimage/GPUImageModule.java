/*
 * Exposes a React Native module named GPUImage that offers permission helpers, a settings
 * shortcut, file deletion, a video folder constant and screenshot events. Permission calls turn a
 * short JS name into an Android permission through a fixed map and answer through a Promise. The
 * constructor registers a content observer on the external images store, and that observer runs on
 * its own HandlerThread. Each screenshot it reports is packed into a Bundle and emitted to JS as
 * onDeviceScreenShot on the UI thread. The observer and the thread live as long as the module and
 * are torn down in onCatalystInstanceDestroy.
 */
package com.reactlibrary.gpuimage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.cxxbridge.UiThreadUtil;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.permissions.PermissionsModule;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class GPUImageModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;

    private ScreenShotContentObserver screenshotObserver;

    /**
     * Created and started in registerScreenShotObserver and quit in unRegisterScreenShotObserver,
     * which run from the constructor and from teardown respectively.
     */
    private HandlerThread screenshotThread;

    /**
     * The name JS subscribes to; its payload map carries the path and fileName strings.
     */
    private static String EVENT_ON_SCREEN_SHOT = "onDeviceScreenShot";

    /**
     * Built on the same context in the constructor; requestPermission hands runtime requests to
     * it.
     */
    private final PermissionsModule mPermissionsModule;

    /**
     * Maps the short names JS passes to Android permission strings.
     */
    private static Map<String, String> permissionMap = MapBuilder.of(
            "camera", Manifest.permission.CAMERA,
            "record", Manifest.permission.RECORD_AUDIO,
            "phone", Manifest.permission.CALL_PHONE,
            "sms", Manifest.permission.SEND_SMS,
            "location", Manifest.permission.ACCESS_COARSE_LOCATION,
            "contacts", Manifest.permission.READ_CONTACTS,
            "storage", Manifest.permission.WRITE_EXTERNAL_STORAGE
    );

    public GPUImageModule(ReactApplicationContext reactContext) {
        super(reactContext);

        this.reactContext = reactContext;

        mPermissionsModule = new PermissionsModule(reactContext);

        // Observation starts at construction, so screenshot events can fire before JS subscribes;
        // onCatalystInstanceDestroy undoes it.
        this.registerScreenShotObserver();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Unregisters before the base teardown so no observer callbacks keep arriving while the
        // instance is destroyed.
        this.unRegisterScreenShotObserver();
        super.onCatalystInstanceDestroy();
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.GPUImage.
        return "GPUImage";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();

        // For example, a public Movies directory of <Movies> yields <Movies>/videoFolder, which is
        // created if missing; a null directory leaves videoFolder as an empty string.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        String location = "";
        if (file != null) {
            file = new File(file, "videoFolder/");
            if (!file.exists()) {
                file.mkdirs();
            }
            location = file.toString();
        }

        constants.put("videoFolder", location);

        return constants;
    }

    @ReactMethod
    public void clearCache() {
    }

    @ReactMethod
    public void deleteFile(String path) {
        try {
            File file = new File(path);
            // The boolean result and any exception are dropped, so JS gets no signal on whether
            // the file existed or was removed.
            file.delete();
        } catch (Exception ignored) {
        }
    }


    @ReactMethod
    public void getPermission(String type, final Promise promise) {
        // Behaves exactly like checkPermission, including its fallback for unmapped names.
        this.checkPermission(type, promise);
    }

    @ReactMethod
    public void requestPermission(String type, final Promise promise) {
        if (type == null) {
            promise.reject("-1", "type equals to null is not allowed");
        } else {

            String permissionType = permissionMap.get(type);
            // Unlike checkPermission, names outside the map are rejected here rather than passed
            // through as raw permission strings.
            if (permissionType == null) {
                promise.reject("-1", "no matched permission type");
            } else {
                // The promise is handed over and this method does not settle it itself.
                mPermissionsModule.requestPermission(permissionType, promise);
            }
        }
    }

    @ReactMethod
    public void checkPermission(String type, final Promise promise) {
        if (type == null) {
            promise.reject("-1", "type equals to null is not allowed");
        } else {
            String permissionType = permissionMap.get(type);
            if (permissionType == null) {
                // 如果没有找到映射关系，就直接使用传来的值，看看注册的权限有没有，有则直接返回正确
                permissionType = type;
            }

            Context ctx = this.getReactApplicationContext().getBaseContext();
            int permissionCheck;

            // checkSelfPermission exists only from API 23, so older devices check the grant for
            // this process's pid and uid instead.
            if (Build.VERSION.SDK_INT < 23) {
                permissionCheck = ctx.checkPermission(permissionType, android.os.Process.myPid(), android.os.Process.myUid());
            } else {
                permissionCheck = ctx.checkSelfPermission(permissionType);
            }

            // Only a null type rejects; every check resolves to authorized, denied or
            // undetermined, and any unlisted result code falls to undetermined.
            switch (permissionCheck) {
                case PackageManager.PERMISSION_GRANTED:
                    promise.resolve("authorized");
                    break;
                case PackageManager.PERMISSION_DENIED:
                    promise.resolve("denied");
                    break;
                // denied by app op
                case -2:
                    promise.resolve("denied");
                    break;
                default:
                    promise.resolve("undetermined");
            }
        }
    }

    @ReactMethod
    public void openSettings() {
        Intent i = new Intent();
        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + this.reactContext.getPackageName()));
        // NEW_TASK is needed because this context is not an Activity; NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the recents
        // list.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        this.reactContext.startActivity(i);
    }

    //注册截屏观察者
    private void registerScreenShotObserver() {
        // Observer callbacks run on this dedicated background thread instead of the main thread;
        // the thread is quit when the observer is unregistered.
        screenshotThread = new HandlerThread("content_observer");
        screenshotThread.start();


        Handler handler = new Handler(screenshotThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        screenshotObserver = new ScreenShotContentObserver(handler, reactContext) {
            @Override
            protected void onScreenShot(String path, String fileName) {
                // This runs on the observer's thread, so sendEvent reposts the emit to the UI
                // thread.
                Bundle paramsMap = new Bundle();
                paramsMap.putString("path", path);
                paramsMap.putString("fileName", fileName);

                sendEvent(EVENT_ON_SCREEN_SHOT, paramsMap);
            }
        };

        // notifyForDescendants is true, so changes to individual image rows under this URI also
        // reach the observer.
        this.reactContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotObserver);
    }


    //注销截屏观察者
    private void unRegisterScreenShotObserver() {
        this.reactContext.getContentResolver().unregisterContentObserver(screenshotObserver);
        // The thread is quit only after unregistering, so no new callbacks are queued on a looper
        // that is stopping.
        screenshotThread.quit();
    }

    private void sendEvent(final String eventName, final Bundle params) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Events raised after the JS instance is gone are dropped; the Bundle becomes a JS
                // map only at emit time, and null params emit null.
                if (reactContext.hasActiveCatalystInstance()) {
                    reactContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit(eventName, params != null ? Arguments.fromBundle(params) : null);
                }
            }
        });
    }
}
