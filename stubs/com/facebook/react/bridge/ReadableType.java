// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): value types in JS maps and arrays.
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
