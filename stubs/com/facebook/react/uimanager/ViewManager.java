/* Stand-in for React Native's ViewManager: creates views, sets @ReactProp props and runs commands. */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public final T createView(ThemedReactContext reactContext) {
        // Only calls createViewInstance; React Native's createView also calls addEventEmitters on
        // the new view.
        return createViewInstance(reactContext);
    }

    /** Calls the setter of each prop; a null value sets the annotation's default. */
    public void updateProperties(T view, Map<String, Object> props) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !props.containsKey(prop.name())) {
                continue;
            }
            Object value = props.get(prop.name());
            Class<?> type = method.getParameterTypes()[1];
            if (type == boolean.class) {
                value = value == null ? prop.defaultBoolean() : value;
            } else if (type == int.class) {
                value = value == null ? prop.defaultInt() : ((Number) value).intValue();
            } else if (type == float.class) {
                // Float props take defaultDouble here; React Native's ReactProp has a separate
                // defaultFloat for them.
                value = value == null ? (float) prop.defaultDouble() : ((Number) value).floatValue();
            } else if (type == double.class) {
                value = value == null ? prop.defaultDouble() : ((Number) value).doubleValue();
            }
            try {
                method.invoke(this, view, value);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Error while updating prop " + prop.name(), e);
            }
        }
    }

    public void receiveCommand(T root, int commandId, @Nullable ReadableArray args) {
    }

    public @Nullable Map<String, Integer> getCommandsMap() {
        return null;
    }

    public @Nullable Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
