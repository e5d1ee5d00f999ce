// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): iterates a map's keys.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
