// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): the UIManager module, here only for its event dispatcher.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.events.EventDispatcher;

/**
 * Has no view operations, unlike React Native's UIManagerModule.
 */
public class UIManagerModule extends ReactContextBaseJavaModule {
    private final EventDispatcher dispatcher;

    public UIManagerModule(ReactApplicationContext context) {
        super(context);
        dispatcher = new EventDispatcher(context);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return dispatcher;
    }
}
