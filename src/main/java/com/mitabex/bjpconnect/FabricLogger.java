package com.mitabex.bjpconnect;

import android.util.Log;

import com.brarerix.collaboration.config.Logger;

import io.fabric.sdk.android.Fabric;

public class FabricLogger implements Logger {

	private static String TAG = "BJP Connect";

	@Override
	public void log(int level, String message) {
		Fabric.getLogger().log(level, TAG, message);
	}

	@Override
	public void logException(Throwable throwable) {
		// Only the message is logged, not the stack trace.
		Fabric.getLogger().log(Log.ERROR, TAG, throwable.getMessage());
	}

	@Override
	public void logUser(String id, String name, String email) {
		// The id is not logged.
		Fabric.getLogger().log(Log.INFO, TAG, "User:" + name + " / " + email);
	}
}
