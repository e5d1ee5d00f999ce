// Stand-in for Fabric (crash reporting SDK): keeps the kits; its logger writes to android.util.Log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final Logger LOGGER = Log::println;
    private static Kit[] kits = {};

    /**
     * Kits are only stored, never started, and each call replaces them, unlike real Fabric, which
     * initializes each kit.
     */
    public static Fabric with(Context context, Kit... k) {
        kits = k;
        return new Fabric();
    }

    public static Kit[] getKits() {
        return kits;
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
