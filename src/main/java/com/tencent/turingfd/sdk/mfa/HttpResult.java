package com.tencent.turingfd.sdk.mfa;

/**
 * The outcome of one HttpPoster.post: code 0 with the response bytes, or a negative code with an
 * empty body.
 */
public final class HttpResult {
    public final int code;
    public final byte[] body;

    public HttpResult(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }
}
