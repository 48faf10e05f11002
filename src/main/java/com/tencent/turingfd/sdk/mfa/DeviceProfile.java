package com.tencent.turingfd.sdk.mfa;

/**
 * What DeviceCollector gathers about the device.
 */
public class DeviceProfile {
}
