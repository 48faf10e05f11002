package com.tencent.turingfd.sdk.mfa;

/**
 * Looks up the SDK's strings by id. The string table is not part of this library, so each id
 * gives back an opaque key: its number as text.
 */
public final class Strings {
    public static final int BUILDER_STRING_ID = 1;

    public static String get(int id) {
        return String.valueOf(id);
    }
}
