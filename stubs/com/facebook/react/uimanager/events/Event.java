// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): an event aimed at a view.
package com.facebook.react.uimanager.events;

public abstract class Event {
    private final int viewTag;

    protected Event(int viewTag) {
        this.viewTag = viewTag;
    }

    public final int getViewTag() {
        return viewTag;
    }

    public abstract String getEventName();

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
