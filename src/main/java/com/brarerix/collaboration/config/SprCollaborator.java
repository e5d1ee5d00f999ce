package com.brarerix.collaboration.config;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.soloader.SoLoader;
import com.brarerix.collaboration.config.bean.Pusher;
import com.brarerix.collaboration.config.bean.SprCollaboratorConfig;
import com.brarerix.collaboration.config.bean.User;
import com.brarerix.collaboration.react.EventEmitter;
import com.brarerix.collaboration.utils.AppUtils;
import com.brarerix.collaboration.utils.PreConditions;

/**
 *
 * @see <p>this class is core of collaboration android SDK</p>
 *
 */

public final class SprCollaborator {

    private Context context;
    private User user;
    private SprCollaboratorConfig config;
    private Pusher pusher;

    /**
     * Created eagerly when the class loads, so shared() never returns null; context and config
     * stay null until takeOff, and user until startCollaboration.
     */
    private static SprCollaborator sCollaborator = new SprCollaborator();

    private SprCollaborator() {
        // The Pusher exists before takeOff so push tokens can be stored at any time.
        pusher = new Pusher();
    }

    public static SprCollaborator shared() {
        return sCollaborator;
    }

    public Pusher pusher() {
        return pusher;
    }

    /**
     *
     * Take off method will initialize the collaboration framework
     *
     * @param context  - App context
     * @param config   - config holding app key secrets
     *
     *
     */
    public void takeOff(Application context, SprCollaboratorConfig config) {

        PreConditions.checkNotNull(context, "App context can not be null");
        PreConditions.checkNotNull(config, "SPRCollaboratorConfig can not be null");
        // initialize validates the config first, so a config without app key or secret throws
        // before any field is set.
        initialize(context, config);
    }

    /**
     *
     * @param user - Authenticated user
     *
     * This method will store the user
     *  and open collaboration screen
     */

    public void startCollaboration(Class activityClass, User user) {
        // context is set only by takeOff, so this check fails if takeOff has not run.
        PreConditions.checkNotNull(context, "Context can not be null");
        PreConditions.checkNotNull(user, "User can not be null");
        this.user = user;
        // Start collaboration activity
        Intent intent = new Intent(context, activityClass);
        // NEW_TASK is needed because the stored context is the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public User getUser() {
        return user;
    }

    public void logout() {
        this.user = null;
    }

    public void updateAccessToken(String token) {
        // Ignored when the token is empty or no user is logged in; otherwise the updated user is
        // sent to JS with the configured device id.
        if(!TextUtils.isEmpty(token) && this.user != null) {
            User user = SprCollaborator.shared().getUser();
            user.setAccessToken(token);
            String deviceId = SprCollaborator.shared().getConfig().getDeviceId();
            EventEmitter eventEmitter = EventEmitter.get();
            if (eventEmitter != null)
                eventEmitter.sendUserEvent(user, deviceId);
        }
    }

    public Context getContext() {
        return context;
    }

    public SprCollaboratorConfig getConfig() {
        return config;
    }

    /**
     * @param context - application context
     * @param config  - app config holding details such
     *                appKey etc
     *
     * Initialising the SDK using the provided details
     */
    private void initialize(Application context, SprCollaboratorConfig config) {

        config.validate();
        // Keeps the application context so no activity is held past its lifetime.
        this.context = context.getApplicationContext();
        this.config = config;
        // SoLoader must be initialised before React Native loads its native libraries.
        SoLoader.init(context, false);
        AppUtils.initDefaultFont();
    }
}
