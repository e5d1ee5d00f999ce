// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): a map backed by a LinkedHashMap.
package com.facebook.react.bridge;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class JsMap implements WritableMap {
    final Map<String, Object> values = new LinkedHashMap<>();
    /** Set once putMap has moved this map's values into another map, as the bridge does. */
    boolean consumed;

    JsMap() {
    }

    JsMap(Map<?, ?> map) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            values.put(String.valueOf(e.getKey()), wrap(e.getValue()));
        }
    }

    /** A java.util.Map becomes a JsMap and a List a JsArray, nested ones too; others stay. */
    static Object wrap(Object v) {
        return v instanceof Map ? new JsMap((Map<?, ?>) v) : v instanceof List ? new JsArray((List<?>) v) : v;
    }

    static ReadableType type(Object v) {
        return v == null ? ReadableType.Null : v instanceof Boolean ? ReadableType.Boolean
                : v instanceof Number ? ReadableType.Number : v instanceof ReadableMap ? ReadableType.Map
                : v instanceof ReadableArray ? ReadableType.Array : ReadableType.String;
    }

    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    public boolean isNull(String name) {
        return values.get(name) == null;
    }

    public boolean getBoolean(String name) {
        return (Boolean) values.get(name);
    }

    public double getDouble(String name) {
        return ((Number) values.get(name)).doubleValue();
    }

    /**
     * A missing key fails here with NullPointerException on unboxing, where React Native's map
     * throws NoSuchKeyException.
     */
    public int getInt(String name) {
        return ((Number) values.get(name)).intValue();
    }

    public String getString(String name) {
        return (String) values.get(name);
    }

    public ReadableArray getArray(String name) {
        return (ReadableArray) values.get(name);
    }

    public ReadableMap getMap(String name) {
        return (ReadableMap) values.get(name);
    }

    public ReadableType getType(String name) {
        return type(values.get(name));
    }

    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            public String nextKey() {
                return keys.next();
            }
        };
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putNull(String key) {
        values.put(key, null);
    }

    public void putMap(String key, WritableMap value) {
        values.put(key, value == null ? null : new JsMap(Arguments.consume((JsMap) value).values));
        if (value != null) {
            ((JsMap) value).consumed = true;
        }
    }

    @Override
    public String toString() {
        return Arguments.toJson(this);
    }
}
