package com.brarerix.collaboration;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brarerix.collaboration.config.SprCollaborator;
import com.brarerix.collaboration.react.EventEmitter;
import com.brarerix.collaboration.utils.AppUtils;

import java.util.Calendar;

/**
 * @see <p>Class responsible for handling push operations</p>
 */

public class PusherController {

    /**
     * Holds no state, so every Pusher call goes through this one lazily created instance.
     */
    private static PusherController sController;

    public static PusherController getInstance() {
        if (sController == null) {
            sController = new PusherController();
        }
        return sController;
    }

    /**
     *
     * @param enabled    - is notification enabled
     * @param token      - notification token
     */
    public void onTokenUpdated(boolean enabled, String token) {
        // The token reaches JS only if an EventEmitter already exists; otherwise this update is
        // dropped here, and the application replays the stored token once the React context
        // starts.
        EventEmitter eventEmitter = EventEmitter.get();
        if (eventEmitter != null)
            eventEmitter.sendNotificationRegistrationEvent(enabled, token);
    }

    /**
     * @param data   - push event data
     * @return     - return true if it is our push event
     *                   false otherwise
     */
    public boolean canHandlePush(Bundle data) {
        // A push counts as ours only when it carries a non-empty "summary" string; null data, or a
        // missing or empty summary, gives false.
        boolean canHandle = false;
        if (data != null) {
            String summary = data.getString("summary");
            if (!TextUtils.isEmpty(summary)) {
                canHandle = true;
            }
        }
        return canHandle;
    }

    /**
     * @param data - push event data that has to be handled
     *
     * this method shows a notification for the push event
     */
    public void handlePush(Context context, Bundle data) {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The summary becomes both the body and the ticker text, and the title is the app name.
        String contentBody = data.getString("summary");
        long when = Calendar.getInstance().getTimeInMillis();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
        builder.setAutoCancel(true).setContentTitle(AppUtils.getApplicationName(context)).setContentText(contentBody)
                .setTicker(contentBody).setWhen(when).setSmallIcon(R.drawable.ic_small_notification).
                setPriority(NotificationCompat.PRIORITY_MAX).setDefaults(Notification.DEFAULT_ALL);

        Notification notification = builder.build();
        // The fixed id 1 makes each new push replace the previous notification instead of
        // stacking.
        notificationManager.notify(1, notification);
    }

    /**
     * Comes from SprCollaborator, so takeOff must have run first or this returns null.
     */
    private Context getContext() {
        return SprCollaborator.shared().getContext();
    }
}
