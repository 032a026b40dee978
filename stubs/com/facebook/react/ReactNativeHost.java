/* Stand-in for React Native's ReactNativeHost: holds one ReactInstanceManager built from getPackages() and the chosen bundle. */
package com.facebook.react;

import android.app.Application;

import java.util.List;

import javax.annotation.Nullable;

public abstract class ReactNativeHost {

    private final Application mApplication;
    private @Nullable ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = createReactInstanceManager();
        }
        return mReactInstanceManager;
    }

    public void clear() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
    }

    /** The bundle file when one is chosen, else the bundled asset. */
    protected ReactInstanceManager createReactInstanceManager() {
        String bundle = getJSBundleFile();
        if (bundle == null) {
            bundle = "assets://" + getBundleAssetName();
        }
        // This stub never reads getUseDeveloperSupport; React Native's host passes it, with the
        // bundle choice, to the instance manager builder.
        return new ReactInstanceManager(mApplication, getPackages(), bundle);
    }

    protected final Application getApplication() {
        return mApplication;
    }

    protected @Nullable String getJSBundleFile() {
        return null;
    }

    protected @Nullable String getBundleAssetName() {
        return "index.android.bundle";
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
