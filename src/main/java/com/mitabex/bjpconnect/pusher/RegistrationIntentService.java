/*
 * Background service that fetches a GCM registration token for the app's default sender id, hands
 * it to the collaboration pusher and reports the outcome as a local broadcast. Listeners get a
 * RegistrationSuccess intent carrying the token in the "token" extra, or RegistrationError when
 * anything throws.
 */
package com.mitabex.bjpconnect.pusher;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.mitabex.bjpconnect.R;
import com.brarerix.collaboration.config.SprCollaborator;

public class RegistrationIntentService extends IntentService {

	public static final String REGISTRATION_SUCCESS = "RegistrationSuccess";
	public static final String REGISTRATION_ERROR = "RegistrationError";

	public RegistrationIntentService() {
		// The name labels the worker thread, so onHandleIntent runs off the main thread.
		super("GCMRegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		registerGCM();
	}

	private void registerGCM() {
		Intent registrationComplete = null;
		String token;
		// An exception from either getToken or the pusher update leads to the error broadcast.
		// Success is therefore reported only after the pusher has accepted the token.
		try {
			InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
			token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
			onTokenReceived(token);
			registrationComplete = new Intent(REGISTRATION_SUCCESS);
			registrationComplete.putExtra("token", token);
		} catch (Exception e) {
			registrationComplete = new Intent(REGISTRATION_ERROR);
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}

	private void onTokenReceived(String token) {
		SprCollaborator.shared().pusher().onRegistrationTokenUpdated(token);
	}
}
