/*
 * Routes log lines from JavaScript, as the "SPRLogger" module, to the Logger in the shared config,
 * at Log.DEBUG for logMessage and Log.ERROR for logError. The logger is read once in the
 * constructor, and when it is null both calls do nothing.
 */
package com.brarerix.collaboration.react.module;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.brarerix.collaboration.config.Logger;
import com.brarerix.collaboration.config.SprCollaborator;

public class SprLogManager extends ReactContextBaseJavaModule {

    private Logger mLogger;

    public SprLogManager(ReactApplicationContext reactContext) {
        super(reactContext);
        mLogger = SprCollaborator.shared().getConfig().getLogger();
    }

    @ReactMethod
    public void logMessage(String msg) {
        if (mLogger != null) {
            mLogger.log(Log.DEBUG, msg);
        }
    }

    @ReactMethod
    public void logError(String msg) {
        if (mLogger != null) {
            mLogger.log(Log.ERROR, msg);
        }
    }

    @Override
    public String getName() {
        return  "SPRLogger";
    }
}
