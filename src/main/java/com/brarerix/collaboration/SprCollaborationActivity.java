/*
 * Hosts the React app under the component name SprCollaboration and turns splash events from
 * JavaScript into two hooks for subclasses. onCreate registers with the default EventBus before
 * super.onCreate starts loading the React app, so an AppInitializeEvent posted during loading
 * already has a subscriber, and onDestroy unregisters. Each event arrives on the main thread and
 * becomes onLoadingFinish when initialized and onLoadingStart otherwise. Subclasses override the
 * empty hooks to show or hide their own loading UI.
 */
package com.brarerix.collaboration;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.brarerix.collaboration.events.AppInitializeEvent;
import com.brarerix.collaboration.react.SprReactActivityDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The SDK's React Native screen. The JS module SplashScreen drives its loading state through
 * AppInitializeEvent while the activity lives.
 */
public abstract class SprCollaborationActivity extends ReactActivity {

    private static final String MAIN_COMPONENT_NAME = "SprCollaboration";

    @Override
    protected String getMainComponentName() {
        return MAIN_COMPONENT_NAME;
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new SprReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // super.onCreate starts loading the React app; the splash covers it until JS hides it.
        super.onCreate(savedInstanceState);
        // The hook runs once at creation before any event arrives, so the loading state starts as
        // shown.
        onLoadingStart();
    }

    @Override
    protected void onDestroy() {
        // The default EventBus holds registered subscribers, so a destroyed activity left
        // registered would keep receiving splash events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInitializeEvent(AppInitializeEvent event) {
        if (event.isInitialized()) {
            onLoadingFinish();
        } else {
            onLoadingStart();
        }
    }

    public void onLoadingStart() {
    }

    protected void onLoadingFinish() {
    }
}
