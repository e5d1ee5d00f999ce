/*
 * Launcher activity with no UI of its own. It starts a collaboration session in
 * CollaborationActivity for a fixed user and access token, then finishes.
 */
package com.mitabex.bjpconnect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.brarerix.collaboration.config.SprCollaborator;
import com.brarerix.collaboration.config.bean.User;

public class MainActivity extends AppCompatActivity {
    private static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User sprUser = new User("394545", "", ACCESS_TOKEN);
        SprCollaborator.shared().startCollaboration(CollaborationActivity.class, sprUser);
        // Finishing at once keeps Back from returning to this empty screen.
        finish();
    }
}
