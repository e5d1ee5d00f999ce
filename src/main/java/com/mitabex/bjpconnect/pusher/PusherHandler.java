/*
 * start only launches RegistrationIntentService through the given context and keeps no state, so
 * each call sends the service another start request.
 */
package com.mitabex.bjpconnect.pusher;

import android.content.Context;
import android.content.Intent;

/**
 * Starts push registration; RegistrationIntentService fetches the token off the main thread.
 */
public class PusherHandler {

	public void start(Context context) {
		context.startService(new Intent(context, RegistrationIntentService.class));
	}
}
