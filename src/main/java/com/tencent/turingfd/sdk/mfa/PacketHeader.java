package com.tencent.turingfd.sdk.mfa;

/**
 * The fixed header of a Packet.
 */
public class PacketHeader {
    public int id;
    public String idText;
    public String appKey;
    public String sdkVersion;
    public int platform;
}
