/*
 * Receives GCM messages and passes each one to the shared collaboration pusher. The pusher handles
 * a message only when canHandlePushEvent accepts its data; other messages are ignored.
 */
package com.mitabex.bjpconnect.pusher;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.brarerix.collaboration.config.SprCollaborator;
import com.brarerix.collaboration.config.bean.Pusher;

public class PushReceiverService extends GcmListenerService {

	@Override
	public void onMessageReceived(String from, Bundle data) {
		Pusher pusher = SprCollaborator.shared().pusher();
		if (pusher.canHandlePushEvent(data)) {
			pusher.handlePushEvent(getApplicationContext(), data);
		}
	}
}
