/*
 * Stand-in for React Native's UIManagerModule: what the JS renderer would ask of it (create a view by
 * manager name, set props, dispatch a command) runs on the UI thread.
 */
package com.facebook.react.uimanager;

import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.List;
import java.util.Map;

public class UIManagerModule extends ReactContextBaseJavaModule {

    private final List<ViewManager> mViewManagers;
    private final NativeViewHierarchyManager mNativeViewHierarchyManager = new NativeViewHierarchyManager();

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        mViewManagers = viewManagers;
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public List<ViewManager> getViewManagers() {
        return mViewManagers;
    }

    /** Creates a view of the named manager in the current activity (else the application). */
    public View createView(int tag, String className) {
        // Runs at once on the calling thread and sets no props; React Native's createView is
        // called from JS and queues creation with its initial props.
        for (ViewManager viewManager : mViewManagers) {
            if (viewManager.getName().equals(className)) {
                Context base = getCurrentActivity() != null ? getCurrentActivity() : getReactApplicationContext();
                View view = viewManager.createView(new ThemedReactContext(getReactApplicationContext(), base));
                mNativeViewHierarchyManager.addView(tag, view, viewManager);
                return view;
            }
        }
        throw new IllegalArgumentException("No ViewManager defined for class " + className);
    }

    @SuppressWarnings("unchecked")
    public void updateView(int tag, Map<String, Object> props) {
        mNativeViewHierarchyManager.resolveViewManager(tag)
            .updateProperties(mNativeViewHierarchyManager.resolveView(tag), props);
    }

    @SuppressWarnings("unchecked")
    public void dispatchViewManagerCommand(int tag, int commandId, ReadableArray args) {
        mNativeViewHierarchyManager.resolveViewManager(tag)
            .receiveCommand(mNativeViewHierarchyManager.resolveView(tag), commandId, args);
    }

    public void addUIBlock(UIBlock block) {
        // Posts the block at once, while React Native runs UI blocks after the view operations
        // already queued.
        UiThreadUtil.runOnUiThread(() -> block.execute(mNativeViewHierarchyManager));
    }
}
