package com.tencent.turingfd.sdk.mfa;

import android.util.Log;

/**
 * Reports events, such as a redirect target or a failed connection, to the Android log.
 */
public final class Reporter {
    private static final String TAG = "Reporter";
    private static final Reporter INSTANCE = new Reporter();

    public static Reporter getInstance() {
        return INSTANCE;
    }

    public void report(String type, String message) {
        Log.i(TAG, "event " + type + ": " + message);
    }
}
