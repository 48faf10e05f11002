package com.tencent.turingfd.sdk.mfa;

/**
 * The body of a Packet: a token and the values copied from the RequestConfig.
 */
public class PacketBody {
    public String token;
    public String scene;
    public String channel;
    public String account;
    public String appId;
    public String extra;
}
