package com.tencent.turingfd.sdk.mfa;

/**
 * How HttpPoster connects: not at all, direct on wifi, through the mobile HTTP proxy, or direct
 * on a mobile or other network.
 */
public enum ConnType {
    CONN_NONE,
    CONN_WIFI,
    CONN_CMWAP,
    CONN_CMNET
}
