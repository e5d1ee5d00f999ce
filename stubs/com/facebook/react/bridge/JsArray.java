// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): an array backed by an ArrayList.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

class JsArray implements ReadableArray {
    final List<Object> values = new ArrayList<>();

    JsArray(List<?> list) {
        for (Object v : list) {
            values.add(JsMap.wrap(v));
        }
    }

    public int size() {
        return values.size();
    }

    public boolean isNull(int index) {
        return values.get(index) == null;
    }

    public String getString(int index) {
        return (String) values.get(index);
    }

    public int getInt(int index) {
        return ((Number) values.get(index)).intValue();
    }

    public double getDouble(int index) {
        return ((Number) values.get(index)).doubleValue();
    }

    public boolean getBoolean(int index) {
        return (Boolean) values.get(index);
    }

    public ReadableMap getMap(int index) {
        return (ReadableMap) values.get(index);
    }

    public ReadableType getType(int index) {
        return JsMap.type(values.get(index));
    }

    @Override
    public String toString() {
        return Arguments.toJson(this);
    }
}
