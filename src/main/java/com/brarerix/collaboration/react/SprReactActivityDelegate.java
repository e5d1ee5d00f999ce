/*
 * Fills the React root view's launch options with the current user and the device id, nested under
 * "externalUser", so JavaScript starts with the same shape that EventEmitter later emits.
 */
package com.brarerix.collaboration.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;
import com.brarerix.collaboration.config.SprCollaborator;
import com.brarerix.collaboration.config.bean.SprCollaboratorConfig;
import com.brarerix.collaboration.config.bean.User;

import javax.annotation.Nullable;

/**
 * Class for set default launch bundle for event etc.
 */
public class SprReactActivityDelegate extends ReactActivityDelegate {


    public SprReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
    }

    @Override
    @Nullable
    protected Bundle getLaunchOptions() {
        return getUserDataBundle();
    }

    private Bundle getUserDataBundle(){
        User user = SprCollaborator.shared().getUser();
        // With no user set, a User built from fixed literal strings is used, so the bundle always
        // carries all three user keys.
        if(user == null){
            user = new User("_id", "_userName", "_accessToken");
        }
        SprCollaboratorConfig config = SprCollaborator.shared().getConfig();
        Bundle userData = new Bundle();
        userData.putString("userId", user.getUserId());
        userData.putString("userName", user.getUserName());
        userData.putString("accessToken", user.getAccessToken());
        // The device id comes from the shared config, not the user, so getConfig must return
        // non-null before launch.
        userData.putString("deviceId", config.getDeviceId());
        Bundle bundle = new Bundle();
        bundle.putBundle("externalUser", userData);
        return bundle;
    }
}
