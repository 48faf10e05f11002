package com.tencent.turingfd.sdk.mfa;

import java.util.UUID;

/**
 * The caller's settings that RequestBuilder copies into each Packet.
 */
public class RequestConfig {
    public String scene;
    public String channel;
    public String account;
    public String appId;
    public String extra;
    public String extraInfo;
    /** A UTF-8 JSON object of config fields. */
    public byte[] rawConfig;

    /** A fresh token for each packet. */
    public String buildToken() {
        return UUID.randomUUID().toString();
    }
}
