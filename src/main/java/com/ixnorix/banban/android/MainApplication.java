/*
 * Sets up the app process. It installs the crash handler, and only in the main process it creates
 * the React Native host and initializes the push and messaging clients. The host decides which JS
 * bundle file to load. In order, it tries an explicitly set bundle file, then a downloaded bundle
 * under files/rnres/<stored version>/, and otherwise the base host's default. Wherever a version
 * is stored, the file's MD5 must match the one saved in preferences under "js_file_md5" plus that
 * version.
 */
package com.ixnorix.banban.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import ca.jaysoo.activityandroid.ActivityAndroidPackage;
import ca.jaysoo.extradimensions.ExtraDimensionsPackage;

import cn.reactnative.modules.qq.QQPackage;
import cn.reactnative.modules.wx.WeChatPackage;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.burnweb.rnsendintent.RNSendIntentPackage;
import com.dianwoba.rctamap.AMapPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.github.wumke.RNExitApp.RNExitAppPackage;
import com.github.xinthink.rnmk.ReactMaterialKitPackage;
import com.github.yamill.orientation.OrientationPackage;
import com.image.zoom.ReactImageZoom;
import com.imagepicker.ImagePickerPackage;
import com.ixnorix.banban.android.utils.FileUtils;
import com.ixnorix.banban.android.utils.PrefUtils;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.ocetnik.timer.BackgroundTimerPackage;
import com.reactlibrary.RNAgoraPackage;
import com.reactlibrary.RNCameraRollPackage;
import com.reactlibrary.RNDrawViewPackage;
import com.reactlibrary.RNFsStreamPackage;
import com.reactlibrary.gpuimage.GPUImagePackage;
import com.remobile.splashscreen.RCTSplashScreenPackage;
import com.remobile.toast.RCTToastPackage;
import com.remobile.video.RCTVideoPackage;
import com.rnfs.RNFSPackage;
import com.rnim.rn.audio.ReactNativeAudioPackage;
import com.rnziparchive.RNZipArchivePackage;
import com.rt2zz.reactnativecontacts.ReactNativeContacts;
import com.tkporter.sendsms.SendSMSPackage;
import com.yunpeng.alipay.AlipayPackage;
import com.zmxv.RNSound.RNSoundPackage;
import com.zyu.ReactNativeWheelPickerPackage;

import fr.bamlab.rnimageresizer.ImageResizerPackage;
import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import github.raininfall.react.x5.RNX5Package;

import io.github.airamrguez.RNMeasureTextPackage;
import io.realm.react.RealmReactPackage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.ipc.RongIMReactPackage;
import io.rong.push.RongPushClient;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import me.jhen.react.BadgePackage;

public final class MainApplication extends Application implements ReactApplication {

    /**
     * Crash处理。可以配置其他上报信息。
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Created first so that crashes during the rest of startup are logged.
        new EECrashHandler(this);

        // A process name equal to the package name marks the main process. In other processes
        // mReactNativeHost stays null, so getReactNativeHost() returns null there.
        String curProcessName = getCurProcessName(getApplicationContext());
        final String pkgName = getPackageName();

        if (TextUtils.equals(pkgName, curProcessName)) {
            mReactNativeHost = new EEReactNativeHost(MainApplication.this);
        }

        //小米推送和其他第三方推送，只需要在主进程初始化推送服务即可
        if (TextUtils.equals(pkgName, curProcessName)) {
            /**
             * 注册小米推送，如果需要的话
             */
            RongPushClient.registerMiPush(this, miAppId, miAppKey);
            RongPushClient.registerHWPush(this);
            /**
             * 初始化融云SDK,必须在主进程中进行此操作
             */
            RongIMClient.init(this);
        }
    }

    //各appId,appKey需要开发者申请
    /**
     * 小米推送分配给App 的ID
     */
    private static final String miAppId = "YOUR_MI_APP_ID";
    /**
     * 小米推送分配给App 的KEY
     */
    private static final String miAppKey = "YOUR_MI_APP_KEY";

    /**
     * 获取目前进程的进程名
     */
    public static String getCurProcessName(Context context) {
        // Scans the running processes for an entry with this pid and returns its name. It returns
        // null if none matches, which makes the TextUtils.equals checks in onCreate false.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private EEReactNativeHost mReactNativeHost;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public File getReactNativeResDir() {
        // Depends on the host created in the main process.
        return mReactNativeHost.reactNativeResDir;
    }

    public void setEEJSBundleDir(File dir) {
        // The file is named after the default bundle asset name inside the given dir, e.g. dir "d"
        // and asset name "n" give d/n. It takes priority in getJSBundleFile from then on.
        mReactNativeHost.eeJSBundleFile = new File(dir, mReactNativeHost.getBundleAssetName());
        Log.d("test123", "setEEJSBundleDir mReactNativeHost.eeJSBundleFile : "+mReactNativeHost.eeJSBundleFile);
    }

    public String getDefaultJSBundleFileName() {
        return mReactNativeHost.getBundleAssetName();
    }

    /**
     * Supplies the React package list and chooses the JS bundle path, validating downloaded
     * bundles by MD5.
     */
    private final class EEReactNativeHost extends ReactNativeHost {

        /**
         * files/rnres, the root under which downloaded bundles live in one subdirectory per
         * version.
         */
        private final File reactNativeResDir;
        /**
         * Null until setEEJSBundleDir is called.
         */
        private File eeJSBundleFile;

        protected EEReactNativeHost(Application application) {
            super(application);
            reactNativeResDir = new File(MainApplication.this.getFilesDir(), "rnres");
            if (!reactNativeResDir.exists()) {
                reactNativeResDir.mkdirs();
            }
        }

        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, JavaScript always comes from a bundle file or asset and
            // never from a development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {

            // May be null if the activity has not been created yet, and is passed to these
            // packages as is.
            Activity mainActivity = MainActivity.getInstance();
            return Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new RNZipArchivePackage(),
                new OrientationPackage(mainActivity),
                new RCTToastPackage(),
                new BadgePackage(),
                new ReactNativeContacts(),
                new ImagePickerPackage(),
                new WeChatPackage(),
                new QQPackage(),
                new RCTSplashScreenPackage(mainActivity),
                new ActivityAndroidPackage(mainActivity),
                new RongIMReactPackage(),
                new ReactImageZoom(),
                new RNSendIntentPackage(),
                new AlipayPackage(),
                new ReactMaterialKitPackage(),
                new RNDeviceInfo(),
                new RealmReactPackage(),
                new RNSoundPackage(),
                new GPUImagePackage(),
                new RNDrawViewPackage(),
                SendSMSPackage.getInstance(),
                new RCTVideoPackage(),
                new RNAgoraPackage(),
                new BackgroundTimerPackage(),
                new RNViewShotPackage(),
                new RNFsStreamPackage(),
                new RNCameraRollPackage(),
                new RNFetchBlobPackage(),
                new RNFSPackage(),
                new LottiePackage(),
                new ImageResizerPackage(),
          new AMapPackage(),
          new ReactNativeWheelPickerPackage(),
          new ReactNativeAudioPackage(),
                new RNMeasureTextPackage(),
                new RNX5Package(),
                new RNExitAppPackage(),
          new ExtraDimensionsPackage()
            );
        }

        @Override
        protected String getJSBundleFile() {
            String currentJSVersion = PrefUtils.getString(getApplication(), EEConstants.KEY_JS_VERSION, null);
            String jsBundleFilePath = null;
            // An explicitly set bundle is used without any check when no version is stored. When a
            // version is stored, its MD5 must match, or the default bundle is loaded.
            if (eeJSBundleFile != null && eeJSBundleFile.exists()) {
                if (currentJSVersion == null || currentJSVersion.isEmpty() ||
                        validateJSFile(eeJSBundleFile, currentJSVersion)) {
                    jsBundleFilePath = eeJSBundleFile.getAbsolutePath();
                } else {
                    jsBundleFilePath = super.getJSBundleFile();
                }
            } else if (currentJSVersion != null && !currentJSVersion.isEmpty()) {
                // E.g. stored version "2.0" gives rnres/2.0/<asset name>, and the expected MD5 is
                // read under the key "js_file_md52.0".
                File currentResDir = new File(reactNativeResDir, currentJSVersion);
                File currJsBundle = new File(currentResDir, getBundleAssetName());
                // md5校验不通过时直接使用默认的jsbundle
                if (!validateJSFile(currJsBundle, currentJSVersion)) {
                    // A failed MD5 check, which includes a missing stored hash, falls back to the
                    // base host's default bundle.
                    jsBundleFilePath = super.getJSBundleFile();
                } else {// 使用下载的最新jsbundle
                    // Even after the hash matched, both the directory and the file must exist;
                    // otherwise the default bundle is used.
                    if (currentResDir.exists() && currJsBundle.exists()) {
                        jsBundleFilePath = currJsBundle.getAbsolutePath();
                    } else {
                        jsBundleFilePath = super.getJSBundleFile();
                    }
                }
            } else {
                jsBundleFilePath = super.getJSBundleFile();
            }


            return jsBundleFilePath;
        }

        @Override
        protected String getBundleAssetName() {
            return super.getBundleAssetName();
        }

        private Boolean validateJSFile(File jsFile, String currentJSVersion) {
            String curJSMd5 = FileUtils.getFileMD5(jsFile);
            // The key is the constant prefix with the version appended, so each version keeps its
            // own expected hash.
            String jsMd5 = PrefUtils.getString(getApplication(), EEConstants.KEY_JS_FILE_MD5 + currentJSVersion, null);
            // The comparison ignores case, so upper- and lower-case hex digests match. A null on
            // either side counts as a failure.
            if (curJSMd5 != null && jsMd5 != null && curJSMd5.equalsIgnoreCase(jsMd5)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
