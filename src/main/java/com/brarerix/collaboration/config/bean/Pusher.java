/*
 * Holds the SDK's push state (registration token, enabled flag, preferences) and hands push work
 * to the PusherController singleton. SprCollaborator creates one instance, reached through
 * pusher(), and the React startup listener reads the same token and flag to re-send them.
 */
package com.brarerix.collaboration.config.bean;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.brarerix.collaboration.PusherController;

import java.util.List;

public class Pusher {

    private String registrationToken;
    /**
     * Starts true, so tokens are reported as enabled unless setNotificationEnabled(false) ran
     * first.
     */
    private boolean isNotificationEnabled = true;
    private boolean enableRegistration;
    private List<NotificationPreference> notificationPreferences;

    public void onRegistrationTokenUpdated(@NonNull String token) {
        // Stored before forwarding so the value can be re-sent when the React context starts.
        this.registrationToken = token;
        PusherController controller = PusherController.getInstance();
        controller.onTokenUpdated(isNotificationEnabled, registrationToken);
    }

    public boolean canHandlePushEvent(@NonNull Bundle data) {
        PusherController controller = PusherController.getInstance();
        // True only for a non-null bundle with a non-empty summary string, which handlePushEvent
        // shows as the notification text.
        return controller.canHandlePush(data);
    }

    public void handlePushEvent(Context context, @NonNull Bundle data) {
        PusherController controller = PusherController.getInstance();
        controller.handlePush(context, data);
    }

    /**
     * Changing the flag notifies nobody; it takes effect at the next token update or React context
     * start.
     */
    public Pusher setNotificationEnabled(boolean enabled) {
        this.isNotificationEnabled = enabled;
        return this;
    }

    public void setNotificationPreferences(List<NotificationPreference> notificationPreferences) {
        this.notificationPreferences = notificationPreferences;
    }

    public String getRegistrationToken() {
        return registrationToken;
    }

    public boolean isNotificationEnabled() {
        return isNotificationEnabled;
    }

    public List<NotificationPreference> getNotificationPreferences() {
        return notificationPreferences;
    }
}
