/*
 * Returns ANDROID_ID from secure settings through the context's content resolver; JsModulesTest
 * expects SPRAppInfo's deviceId and KeyManager's key input to equal this value.
 */
package com.mitabex.bjpconnect.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

	/**
	 * The device's ANDROID_ID, the same value KeyManager reads.
	 */
	@SuppressLint("HardwareIds")
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
