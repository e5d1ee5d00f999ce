/*
 * Both helpers are static and keep no state: start sets up MainActivity, then
 * CollaborationActivity, and returns the latter's controller, and reactContext reads the current
 * context from the application's React Native host, which stays null until a screen has started
 * the React app.
 */
package com.mitabex.bjpconnect;

import android.app.Activity;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the collaboration screen as the app does, its launcher first, and reaches the React
 * context that the screen's React app runs in.
 */
public final class CollaborationScreen {

	public static ActivityController<CollaborationActivity> start() {
		Robolectric.buildActivity(MainActivity.class).setup();
		return Robolectric.buildActivity(CollaborationActivity.class).setup();
	}

	public static ReactContext reactContext(Activity screen) {
		// The cast fails unless the activity's application implements ReactApplication.
		return ((ReactApplication) screen.getApplication()).getReactNativeHost().getReactInstanceManager()
				.getCurrentReactContext();
	}
}
