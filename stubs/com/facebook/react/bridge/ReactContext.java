/*
 * Stand-in for React Native's ReactContext. Calls to JS modules are kept in getEmittedEvents()
 * (RCTDeviceEventEmitter.emit keeps its event name and payload) instead of running JS.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class ReactContext extends ContextWrapper {

    /** One call that reached JS: an emitted event name and its payload. */
    public static final class JSEvent {
        public final String name;
        public final Object data;

        JSEvent(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }

    private final List<JSEvent> mEmittedEvents = Collections.synchronizedList(new ArrayList<JSEvent>());
    private List<NativeModule> mNativeModules = Collections.emptyList();
    private boolean mActive;
    /**
     * Held strongly here, while React Native's context keeps the current activity only through a
     * weak reference.
     */
    private @Nullable Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(List<NativeModule> nativeModules) {
        mNativeModules = nativeModules;
        mActive = true;
    }

    public void destroy() {
        mActive = false;
        for (NativeModule module : mNativeModules) {
            module.onCatalystInstanceDestroy();
        }
    }

    public boolean hasActiveCatalystInstance() {
        return mActive;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mNativeModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
            (proxy, method, args) -> {
                if ("emit".equals(method.getName())) {
                    mEmittedEvents.add(new JSEvent((String) args[0], args[1]));
                } else {
                    // Any other JS module method is kept under its own name, with the whole
                    // argument array as its data.
                    mEmittedEvents.add(new JSEvent(method.getName(), args));
                }
                return null;
            }));
    }

    public List<JSEvent> getEmittedEvents() {
        return mEmittedEvents;
    }

    public @Nullable Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(@Nullable Activity activity) {
        mCurrentActivity = activity;
    }
}
