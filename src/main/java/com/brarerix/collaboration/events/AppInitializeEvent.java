/*
 * Immutable event with one flag; SprCollaborationActivity maps true to onLoadingFinish and false
 * to onLoadingStart.
 */
package com.brarerix.collaboration.events;

/**
 * Posted by SplashScreen: false when the splash is shown, true when it is hidden.
 */
public class AppInitializeEvent {

    private final boolean initialized;

    public AppInitializeEvent(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
