package com.tencent.turingfd.sdk.mfa;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads fields from a raw config, a UTF-8 JSON object.
 */
public final class PacketUtil {
    /** Each key with its value as text; empty when the bytes are null, empty or not a JSON object. */
    public static HashMap<String, String> parseFields(byte[] raw) {
        HashMap<String, String> fields = new HashMap<>();
        if (raw == null || raw.length == 0) {
            return fields;
        }
        try {
            JSONObject json = new JSONObject(new String(raw, StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            fields.clear();
        }
        return fields;
    }

    /** The value of key as text, or null when it is absent. */
    public static String getField(byte[] raw, String key) {
        return parseFields(raw).get(key);
    }
}
