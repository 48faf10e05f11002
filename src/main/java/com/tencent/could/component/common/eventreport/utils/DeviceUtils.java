package com.tencent.could.component.common.eventreport.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The app context that the calling app sets, and the device facts that the SDK reads.
 */
public class DeviceUtils {
    /** Set by the calling app; read under the DeviceUtils class lock. */
    public static Context appContext;
    /** The device's API level. */
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    public static synchronized Context getContext() {
        return appContext;
    }

    /** The system's HTTP proxy host for the active network, or null when none is set. */
    public static String getProxyHost(Context context) {
        return android.net.Proxy.getDefaultHost();
    }

    /** The system's HTTP proxy port for the active network, or -1 when none is set. */
    public static int getProxyPort(Context context) {
        return android.net.Proxy.getDefaultPort();
    }

    /** The telephony device id, or null when there is none or the permission is missing. */
    public static String getDeviceId(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable th) {
            return null;
        }
    }
}
