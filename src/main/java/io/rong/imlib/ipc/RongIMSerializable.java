package io.rong.imlib.ipc;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Locale;

/**
 * Turns IM client models into bridge maps and arrays, and enums into the lower-case names
 * JavaScript uses ("private" for PRIVATE) and back.
 */
public final class RongIMSerializable {

    /**
     * One map (see objectToWritableMap) per element, in the collection's order.
     */
    public static WritableArray collectionToWritableArray(Collection<?> collection) {
        WritableArray array = Arguments.createArray();
        for (Object item : collection) {
            // Elements are read as models, so plain values such as strings do not come out as
            // themselves.
            array.pushMap(objectToWritableMap(item));
        }
        return array;
    }

    /**
     * The model's readable properties (public no-argument getX / isX methods) under their property
     * names. Longs become decimal strings, as a JavaScript number cannot hold every long; enums go
     * through enumToString; other objects become nested maps.
     */
    public static WritableMap objectToWritableMap(Object object) {
        WritableMap map = Arguments.createMap();
        for (Method method : object.getClass().getMethods()) {
            String name = method.getName();
            // getSentTime gives the key "sentTime", and isRead gives "read".
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            // Left out: the bare names "get" and "is", methods with arguments, static methods, and
            // getClass.
            if (prefix == 0 || name.length() == prefix || method.getParameterCount() > 0
                    || Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
                continue;
            }
            String key = Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
            Object value;
            try {
                value = method.invoke(object);
            } catch (ReflectiveOperationException e) {
                // A getter that throws stops the whole conversion.
                throw new IllegalStateException(e);
            }
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof Long) {
                map.putString(key, value.toString());
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                // Other numbers, such as shorts, floats and doubles, go out as doubles.
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value instanceof Enum) {
                map.putString(key, enumToString((Enum<?>) value));
            } else {
                // Anything else, arrays and lists included, is read as a nested model.
                map.putMap(key, objectToWritableMap(value));
            }
        }
        return map;
    }

    /**
     * The constant named by the string in any case; the inverse of enumToString.
     */
    public static <T extends Enum<T>> T stringToEnum(String value, Class<T> type) {
        // "Private" and "PRIVATE" both give PRIVATE. An unknown name throws
        // IllegalArgumentException, and Locale.ROOT keeps the case mapping the same on every
        // device.
        return Enum.valueOf(type, value.toUpperCase(Locale.ROOT));
    }

    /**
     * The constant's name in lower case.
     */
    public static String enumToString(Enum<?> value) {
        // PRIVATE gives "private".
        return value.name().toLowerCase(Locale.ROOT);
    }
}
