/*
 * Contract an app supplies through SprCollaboratorConfig.setAnalyticsHandler to receive events,
 * screen views and user identity; the overloads differ only in which category, action, map data or
 * attributes they carry.
 */
package com.brarerix.collaboration.config;

import android.app.Activity;

import java.util.Map;

public interface AnalyticsHandler {

    void trackEvent(String category);
    void trackEvent(String events, Map<String,String> data, Map<String,String>attribute);
    void trackEvent(String category, String action);
    void trackEvent(String category, String action, Map<String,String> data);
    void trackEvent(String category,Map<String,String> data);
    void trackScreen(Activity activity, String screenName);
    void trackScreen(Activity activity, String screenName, Map<String,String> data);
    void setUserId(String userId);
    void setUserProperties(Map<String,String> properties);
}
