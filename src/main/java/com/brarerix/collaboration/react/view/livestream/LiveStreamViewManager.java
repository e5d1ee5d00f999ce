/*
 * Exposes LiveStreamView to React Native under the name LiveStream and maps its props onto the
 * view's setters. Each prop setter forwards one value: audioConfig is accepted and ignored, and
 * videoConfig only forwards a bitrate. The three event name constants are shared with
 * LiveStreamListener, which emits them, and are exported here as direct events.
 */
package com.brarerix.collaboration.react.view.livestream;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

public class LiveStreamViewManager extends SimpleViewManager<LiveStreamView> {

    /**
     * Each string is both the native event name and the name of the JavaScript callback prop that
     * receives it.
     */
    static final String EVENT_ON_STREAM_STARTED = "onStart";
    static final String EVENT_ON_STREAM_ERROR = "onStreamError";
    static final String EVENT_ON_STREAM_STOPPED = "onStreamingStopped";

    @Override
    public String getName() {
        return "LiveStream";
    }

    @Override
    protected LiveStreamView createViewInstance(ThemedReactContext reactContext) {
        // A ThemedReactContext satisfies the ReactContext cast in LiveStreamView.init and lets the
        // view reach the current activity.
        return new LiveStreamView(reactContext);
    }

    /**
     * Removing the prop resets it to false, which stops a running stream.
     */
    @ReactProp(name = "started", defaultBoolean = false)
    public void setStarted(LiveStreamView view, boolean started) {
        view.setStarted(started);
    }

    @ReactProp(name = "cameraFronted", defaultBoolean = false)
    public void setCameraFronted(LiveStreamView view, boolean cameraFronted) {
        view.setCameraFronted(cameraFronted);
    }

    /**
     * No default is given, so removing the prop passes null, which startLiveVideo treats as empty
     * and ignores.
     */
    @ReactProp(name = "url")
    public void setUrl(LiveStreamView view, String url) {
        view.setUrl(url);
    }

    @ReactProp(name = "audioConfig")
    public void setAudioConfig(LiveStreamView view, ReadableMap audioConfig) {
    }

    @ReactProp(name = "videoConfig")
    public void setVideoConfig(LiveStreamView view, ReadableMap videoConfig) {
        // Only a map holding an integer "bitrate" changes it; without one the bitrate stays.
        if (videoConfig != null && videoConfig.hasKey("bitrate")) {
            int bitrate = videoConfig.getInt("bitrate");
            view.setBitrate(bitrate);
        }

    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // registrationName equals the event name, so a component handles onStart, onStreamError
        // and onStreamingStopped through props of those names.
        return MapBuilder.<String, Object>builder().put(EVENT_ON_STREAM_STARTED, MapBuilder.of("registrationName", EVENT_ON_STREAM_STARTED))
                .put(EVENT_ON_STREAM_ERROR, MapBuilder.of("registrationName", EVENT_ON_STREAM_ERROR))
                .put(EVENT_ON_STREAM_STOPPED, MapBuilder.of("registrationName", EVENT_ON_STREAM_STOPPED)).build();
    }
}
