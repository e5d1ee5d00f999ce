/*
 * Derives a key string from a caller-supplied uuid and this device's ANDROID_ID, then passes it to
 * getKey in the "native-lib" library, which is loaded when the class is first initialised.
 */
package com.brarerix.collaboration.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.brarerix.collaboration.config.SprCollaborator;

public class KeyManager {

    static {
        System.loadLibrary("native-lib");
    }

    public String getEncryptionKey(String uuid) {

        // The uuid's int hashCode is concatenated with the device id as text, for example -12 and
        // "abc" give "-12abc". A null uuid throws.
        String hashedKey = uuid.hashCode() + this.getDeviceId();

        return this.getKey(hashedKey);
    }


    public native String getKey(String inString);

    @SuppressLint("HardwareIds")
    private String getDeviceId() {
        Context context = SprCollaborator.shared().getContext();
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
