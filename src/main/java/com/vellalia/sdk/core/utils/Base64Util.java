/*
 * Wraps java.util.Base64's basic encoder and decoder so the cipher helpers can carry bytes as
 * text.
 */
package com.vellalia.sdk.core.utils;

import java.util.Base64;

public class Base64Util {

    public static String base64Encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] base64Decode(String base64String) {
        return Base64.getDecoder().decode(base64String);
    }
}
