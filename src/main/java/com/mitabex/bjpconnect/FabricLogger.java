package com.mitabex.bjpconnect;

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
		// 6 is android.util.Log.ERROR. Only the message is logged, not the stack trace.
		Fabric.getLogger().log(6, TAG, throwable.getMessage());
	}

	@Override
	public void logUser(String id, String name, String email) {
		// 4 is Log.INFO. The id is not logged.
		Fabric.getLogger().log(4, TAG, "User:" + name + " / " + email);
	}
}
