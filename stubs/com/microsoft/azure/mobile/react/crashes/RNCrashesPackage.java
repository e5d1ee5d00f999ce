// Stand-in for a React Native library package (its real code needs the native bridge): an empty package.
package com.microsoft.azure.mobile.react.crashes;

import android.app.Application;

import com.facebook.react.shell.MainReactPackage;

public class RNCrashesPackage extends MainReactPackage {
    /**
     * Ignores both arguments; the real package uses them to set up crash reporting.
     */
    public RNCrashesPackage(Application application, String sendMode) {
    }
}
