// Stand-in for a React Native library package (its real code needs the native bridge): an empty package.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.shell.MainReactPackage;

public class CodePush extends MainReactPackage {
    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
    }

    /**
     * Fixed asset path; real CodePush returns an installed update's bundle when one is present.
     */
    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }
}
