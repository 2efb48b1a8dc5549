package com.igaworks.v2.core.support.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text, without line breaks: the request body's format.
 */
public class AbxEncoder {

    public static String encode(String text) {
        // NO_WRAP keeps the output on one line; with default flags, Base64 inserts a line break
        // every 76 characters.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Decodes nothing: hands back the text as given, so that a string the code hides stays as it is. */
    public static String decode(String encoded) {
        return encoded;
    }
}
