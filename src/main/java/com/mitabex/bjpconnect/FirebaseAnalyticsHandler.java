/*
 * Adapts the collaboration library's analytics callbacks to Firebase Analytics. One shared
 * instance, got through getInstance, holds the FirebaseAnalytics client that init sets, and every
 * tracking method forwards to that client. Events whose name is null or empty are dropped. The
 * rest are logged with a Bundle built from the screen name, stored under the ScreenName key, and
 * from the given property maps. init must run before any other call, because the client is only
 * assigned there.
 */
package com.mitabex.bjpconnect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brarerix.collaboration.config.AnalyticsHandler;

import java.util.Map;

public class FirebaseAnalyticsHandler implements AnalyticsHandler {

	private final static String SCREEN_NAME = "ScreenName";
	private FirebaseAnalytics mFirebaseAnalytics;

	private static FirebaseAnalyticsHandler sFirebaseAnalyticsHandler;

	/**
	 * Creates the shared instance lazily on the first call and returns that same object on later
	 * calls.
	 */
	static FirebaseAnalyticsHandler getInstance() {
		if (sFirebaseAnalyticsHandler == null) {
			sFirebaseAnalyticsHandler = new FirebaseAnalyticsHandler();
		}
		return sFirebaseAnalyticsHandler;
	}

	void init(Context context) {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

	@Override
	public void setUserId(String userId) {
		mFirebaseAnalytics.setUserId(userId);
	}

	@Override
	public void setUserProperties(Map<String, String> profileProperties) {
		// A null or empty map sets nothing; otherwise each entry becomes one Firebase user
		// property.
		if (profileProperties != null && !profileProperties.isEmpty()) {
			for (Map.Entry<String, String> entry : profileProperties.entrySet()) {
				mFirebaseAnalytics.setUserProperty(entry.getKey(), entry.getValue());
			}
		}
	}

	@Override
	public void trackScreen(Activity activity, String screenName) {
		mFirebaseAnalytics.setCurrentScreen(activity, screenName, null);
	}

	@Override
	public void trackScreen(Activity activity, String screenName, Map<String, String> screenProperties) {
		mFirebaseAnalytics.setCurrentScreen(activity, screenName, null);
	}

	@Override
	public void trackEvent(String name) {
		if (!TextUtils.isEmpty(name)) {
			mFirebaseAnalytics.logEvent(name, null);
		}
	}

	@Override
	public void trackEvent(String screenName, String name) {
		if (!TextUtils.isEmpty(name)) {
			Bundle bundle = new Bundle();
			bundle.putString(SCREEN_NAME, screenName);
			mFirebaseAnalytics.logEvent(name, bundle);
		}
	}

	@Override
	public void trackEvent(String name, Map<String, String> eventProperties) {
		if (!TextUtils.isEmpty(name)) {
			// eventProperties is iterated without a null check, so callers must pass a map, even
			// an empty one.
			Bundle bundle = new Bundle();
			for (Map.Entry<String, String> entry : eventProperties.entrySet()) {
				bundle.putString(entry.getKey(), entry.getValue());
			}
			mFirebaseAnalytics.logEvent(name, bundle);
		}
	}

	@Override
	public void trackEvent(String screenName, String name, Map<String, String> eventProperties) {
		if (!TextUtils.isEmpty(name)) {
			Bundle bundle = new Bundle();
			// The screen name goes in first, so a map entry keyed "ScreenName" replaces it. For
			// example, screenName "Home" plus {ScreenName: "Chat"} logs ScreenName "Chat".
			bundle.putString(SCREEN_NAME, screenName);
			for (Map.Entry<String, String> entry : eventProperties.entrySet()) {
				bundle.putString(entry.getKey(), entry.getValue());
			}
			mFirebaseAnalytics.logEvent(name, bundle);
		}
	}

	@Override
	public void trackEvent(String name, Map<String, String> eventProperties, Map<String, String> userProperties) {
		if (!TextUtils.isEmpty(name)) {
			Bundle bundle = new Bundle();
			for (Map.Entry<String, String> entry : eventProperties.entrySet()) {
				bundle.putString(entry.getKey(), entry.getValue());
			}
			// Only userProperties may be null. Its entries share the bundle with the event
			// properties, so a key present in both keeps the user property's value.
			if (userProperties != null) {
				for (Map.Entry<String, String> entry : userProperties.entrySet()) {
					bundle.putString(entry.getKey(), entry.getValue());
				}
			}
			mFirebaseAnalytics.logEvent(name, bundle);
		}
	}
}
