// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): sends view events at once to the JS event emitter.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;

public class EventDispatcher {
    private final ReactContext context;

    public EventDispatcher(ReactContext context) {
        this.context = context;
    }

    public void dispatchEvent(Event event) {
        // React Native batches and coalesces per frame.
        event.dispatch(context.getJSModule(RCTEventEmitter.class));
    }
}
