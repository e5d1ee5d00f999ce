/*
 * One test that asserts nothing and prints each step. It takes the Robolectric application and
 * sets up MainActivity. It then pops the next activity intent the launcher asked for and builds
 * that class with the same intent, so the screen shown is whichever one the launcher chose. Last,
 * it reads the newest dialog and the React instance manager's component name and launch options.
 */
package com.mitabex.bjpconnect;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in the host as Android does (README: "Start") and prints what a person would see.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The superclass is printed, so an application subclass used only for tests reports the
		// class it extends.
		System.out.println("Started " + app.getClass().getSuperclass().getSimpleName() + " (" + app.getPackageName() + ")");
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Launcher " + launcher.getClass().getSimpleName() + (launcher.isFinishing() ? " finished" : " is up"));
		// getNextStartedActivity gives null when the launcher started nothing, and the next line
		// then throws NullPointerException.
		Intent next = shadowOf(app).getNextStartedActivity();
		Class<?> screen = Class.forName(next.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get();
		ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
		System.out.println("Screen up: " + activity.getClass().getSimpleName());
		System.out.println("Splash dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
		System.out.println("React app " + manager.getMainComponentName() + " launch options: " + manager.getLaunchOptions());
	}
}
