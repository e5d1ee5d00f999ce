/*
 * Forwards analytics calls from JavaScript, under the module name "SPRAnalyticsManager", to the
 * AnalyticsHandler held in the shared config. The handler and the enabled flag are read once in
 * the constructor, so later config changes are not seen by this module. Every method does nothing
 * when the handler is null or analytics is disabled. ReadableMap arguments are converted to Java
 * maps with MapUtils before being passed on.
 */
package com.brarerix.collaboration.react.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.brarerix.collaboration.config.AnalyticsHandler;
import com.brarerix.collaboration.config.SprCollaborator;
import com.brarerix.collaboration.config.bean.SprCollaboratorConfig;
import com.brarerix.collaboration.utils.MapUtils;

public class SprAnalyticsManager extends ReactContextBaseJavaModule {


    /**
     * Captured at construction and may be null, which every bridge method checks before use.
     */
    private AnalyticsHandler mAnalyticsHandler;
    private boolean analyticsEnabled;

    public SprAnalyticsManager(ReactApplicationContext reactContext) {
        super(reactContext);
        SprCollaboratorConfig config = SprCollaborator.shared().getConfig();
        mAnalyticsHandler = config.getAnalyticsHandler();
        analyticsEnabled = config.isAnalyticsEnabled();
    }

    @ReactMethod
    public void trackScreen(String screenName, ReadableMap props) {
        if(mAnalyticsHandler != null && analyticsEnabled){
            // Screen tracking also passes the current activity, which is null when no activity is
            // attached.
            mAnalyticsHandler.trackScreen(getCurrentActivity(), screenName, MapUtils.fromReadableMapToJavaMap(props));
        }
    }

    @ReactMethod
    public void trackEvent(String eventName, ReadableMap props) {
        if(mAnalyticsHandler != null && analyticsEnabled){
            mAnalyticsHandler.trackEvent(eventName, MapUtils.fromReadableMapToJavaMap(props));
        }
    }

    /**
     * Goes through the handler's trackEvent exactly as trackEvent does, with the same converted
     * properties.
     */
    @ReactMethod
    public void trackProfileEvent(String eventName, ReadableMap props) {
        if(mAnalyticsHandler != null && analyticsEnabled){
            mAnalyticsHandler.trackEvent(eventName, MapUtils.fromReadableMapToJavaMap(props));
        }
    }

    @ReactMethod
    public void setUserId(String userId) {
        if(mAnalyticsHandler != null && analyticsEnabled){
            mAnalyticsHandler.setUserId(userId);
        }
    }

    @ReactMethod
    public void setUserProperties(ReadableMap properties) {
        if(mAnalyticsHandler != null && analyticsEnabled){
            mAnalyticsHandler.setUserProperties(MapUtils.fromReadableMapToJavaMap(properties));
        }
    }

    @Override
    public String getName() {
        return "SPRAnalyticsManager";
    }
}
