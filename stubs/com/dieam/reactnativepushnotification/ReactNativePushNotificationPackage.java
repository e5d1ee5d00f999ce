// Stand-in for a React Native library package (its real code needs the native bridge): an empty package.
package com.dieam.reactnativepushnotification;

import com.facebook.react.shell.MainReactPackage;

public class ReactNativePushNotificationPackage extends MainReactPackage {
    public ReactNativePushNotificationPackage(Class<?> activityClass) {
    }
}
