/*
 * Builds a DeviceInfo from the Settings ANDROID_ID and Build.FINGERPRINT and returns it as its
 * DeviceProfile base type.
 */
package com.tencent.turingfd.sdk.mfa;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Gathers the device's identifiers: its ANDROID_ID and its build fingerprint.
 */
public final class DeviceCollector {
    public static DeviceProfile collect(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // This is read through the context's content resolver, so a context is required, and it is
        // null when the setting is unset.
        deviceInfo.primaryId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceInfo.secondaryId = Build.FINGERPRINT;
        return deviceInfo;
    }
}
