// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): an array from JS.
package com.facebook.react.bridge;

/**
 * Lacks getArray(int), unlike React Native's ReadableArray.
 */
public interface ReadableArray {
    int size();

    boolean isNull(int index);

    String getString(int index);

    int getInt(int index);

    double getDouble(int index);

    boolean getBoolean(int index);

    ReadableMap getMap(int index);

    ReadableType getType(int index);
}
