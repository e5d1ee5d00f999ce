/*
 * Small helpers for the app label and for posting work to the main thread, either at once or after
 * a delay. Each post creates a new Handler on the main looper, so a caller holds no handle to
 * remove a posted runnable later.
 */
package com.brarerix.collaboration.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppUtils {

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void postToUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postToUIThread(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    public static void initDefaultFont() {
        // No default font is configured, so the system font stays in use.
    }
}
