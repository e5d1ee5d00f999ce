// Stand-in for GCM InstanceID: makes one random token per sender and scope; needs a connected network.
package com.google.android.gms.iid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InstanceID {
    /**
     * Tokens live only in memory for the process; Play services' InstanceID persists them and gets
     * them from the GCM server.
     */
    private static final Map<String, String> TOKENS = new HashMap<>();
    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        if (TextUtils.isEmpty(authorizedEntity)) throw new IOException("INVALID_SENDER");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
        if (net == null || !net.isConnected()) throw new IOException("SERVICE_NOT_AVAILABLE");
        synchronized (TOKENS) {
            return TOKENS.computeIfAbsent(authorizedEntity + "|" + scope, k -> UUID.randomUUID().toString());
        }
    }
}
