/*
 * Only attachBaseContext is changed. It fills in each value after the superclass's own
 * attachBaseContext has run, and it leaves alone any value the runtime already set.
 */
package com.mitabex.bjpconnect;

import android.content.Context;
import android.provider.Settings;

/**
 * The app as the host starts it. A device always sets nativeLibraryDir, which SoLoader reads, and
 * ANDROID_ID; Robolectric leaves both unset, so this supplies the host's values and nothing else.
 */
public class HostApplication extends MainApplication {

	@Override
	protected void attachBaseContext(Context context) {
		// This runs first because getApplicationInfo and getContentResolver go through the base
		// context, which this call installs.
		super.attachBaseContext(context);
		if (getApplicationInfo().nativeLibraryDir == null) {
			getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
		}
		if (Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
			Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		}
	}
}
