/*
 * Holds the identifiers DeviceCollector reads: ANDROID_ID in primaryId and the build fingerprint
 * in secondaryId.
 */
package com.tencent.turingfd.sdk.mfa;

/**
 * The device's identifiers.
 */
public class DeviceInfo extends DeviceProfile {
    public String primaryId;
    public String secondaryId;
}
