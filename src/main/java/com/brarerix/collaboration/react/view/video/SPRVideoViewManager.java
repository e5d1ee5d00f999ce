/*
 * Bridges a native video view to React Native. createViewInstance builds each view and attaches a
 * listener, the ReactProp setters copy JavaScript props onto the view, and the exported constants
 * register onPlayerBufferReady as a direct event. When a view reports that its buffer is ready,
 * its listener dispatches that event through the UIManager's event dispatcher, addressed by the
 * view's id, so only the JavaScript component of that view receives it.
 */
package com.brarerix.collaboration.react.view.video;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Exposes SPRVideoView to JavaScript as the native component "SPRVideoView".
 */
public class SPRVideoViewManager extends SimpleViewManager<SPRVideoView> {

    /**
     * Used both as the key of the exported map and as the name of the dispatched event; the two
     * must match for React Native to route the event to the onPlayerBufferReady prop.
     */
    static final String EVENT_ON_BUFFER_READY = "onPlayerBufferReady";

    @Override
    public String getName() {
        return "SPRVideoView";
    }

    @Override
    protected SPRVideoView createViewInstance(ThemedReactContext reactContext) {
        SPRVideoView view = new SPRVideoView(reactContext);
        // The view calls the listener without a null check, so every view gets one.
        view.setMediaPlayerListener(new PlayerListener(reactContext, view));
        return view;
    }

    @ReactProp(name = "source")
    public void setSource(SPRVideoView view, String source) {
        view.setSource(source);
    }

    /**
     * When JavaScript omits or removes autoPlay, React Native passes the defaultBoolean, so the
     * view receives false rather than keeping its previous value.
     */
    @ReactProp(name = "autoPlay", defaultBoolean = false)
    public void setAutoPlay(SPRVideoView view, boolean autoPlay) {
        view.setAutoPlay(autoPlay);
    }

    @ReactProp(name = "enabledControls", defaultBoolean = false)
    public void setEnabledControls(SPRVideoView view, boolean enabledControls) {
        view.setEnabledControls(enabledControls);
    }

    @ReactProp(name = "authHeader")
    public void setAuthHeader(SPRVideoView view, ReadableMap authHeader) {
        view.setAuthHeader(authHeader);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registers the event under the prop name JavaScript uses; direct events go only to the
        // target view and do not bubble to its parents.
        return MapBuilder.<String, Object>of(EVENT_ON_BUFFER_READY, MapBuilder.of("registrationName", EVENT_ON_BUFFER_READY));
    }

    /**
     * Sends the buffer-ready callback to JavaScript as a direct event aimed at the view's tag.
     * Nothing fires the other callbacks, so they stay empty.
     */
    static class PlayerListener implements SPRVideoView.MediaPlayerListener {
        private ReactContext mReactContext;
        private SPRVideoView mView;

        PlayerListener(ReactContext context, SPRVideoView view) {
            this.mReactContext = context;
            this.mView = view;
        }

        @Override
        public void onPlayerBufferReady() {
            // getId returns the React tag that React Native gave the view when it created it,
            // which is how the event finds the matching JavaScript component; the event carries no
            // payload, as the null map in dispatch shows.
            mReactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                    new Event(mView.getId()) {
                        @Override
                        public String getEventName() {
                            return EVENT_ON_BUFFER_READY;
                        }

                        @Override
                        public void dispatch(RCTEventEmitter rctEventEmitter) {
                            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
                        }
                    });
        }

        @Override
        public void onPlayerPlaying() {
        }

        @Override
        public void onPlayerPaused() {
        }

        @Override
        public void onPlayerFinished() {
        }

        @Override
        public void onPlayerBuffering() {
        }

        @Override
        public void onPlayerProgress(long currentTime, long totalTime, long remainingTime) {
        }
    }
}
