// Stand-in for Firebase Analytics: records each call in the log under TAG instead of sending it.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public final class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }

    public void setUserProperty(String key, String value) {
        Log.i(TAG, "setUserProperty " + key + " " + value);
    }

    /**
     * Only screenName is logged; activity and screenClass are ignored, whereas Firebase records
     * the screen class with the screen view.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        Log.i(TAG, "setCurrentScreen " + screenName);
    }

    /** Logs "logEvent name {k=v, ...}", keys sorted; a null bundle gives "{}". */
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        if (params != null) for (String k : params.keySet()) sorted.put(k, params.get(k));
        Log.i(TAG, "logEvent " + name + " " + sorted);
    }
}
