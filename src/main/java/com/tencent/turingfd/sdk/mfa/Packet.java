package com.tencent.turingfd.sdk.mfa;

import java.util.Map;

/**
 * One request, as RequestBuilder assembles it.
 */
public class Packet {
    public long timestamp;
    /** Payload bytes by command id. */
    public Map<Integer, byte[]> payloads;
    public int flag;
    public PacketHeader header;
    public AppInfo appInfo;
    public PacketBody body;
    public Map<Integer, String> deviceFields;
    public Map<Integer, String> configFields;
}
