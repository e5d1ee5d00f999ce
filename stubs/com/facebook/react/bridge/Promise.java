// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): a JS promise.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    /** Rejects with this message and no code. */
    default void reject(String message) {
        // React Native's PromiseImpl rejects with code EUNSPECIFIED here, not null.
        reject(null, message);
    }
}
