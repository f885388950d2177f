/*
 * Wraps the JDK basic, URL-safe and MIME Base64 codecs, with byte-array and UTF-8 string variants.
 * Each byte method returns an empty input as the same array instance, without calling the codec.
 * The string forms are built on these byte methods.
 */
package com.company.product.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Utils {

    private static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    public static byte[] encode(byte[] array) {
        if (array.length == 0) {
            return array;
        }
        return Base64.getEncoder().encode(array);
    }

    public static byte[] decode(byte[] array) {
        if (array.length == 0) {
            return array;
        }
        // Throws IllegalArgumentException when the input is not valid Base64 in the basic
        // alphabet.
        return Base64.getDecoder().decode(array);
    }

    public static byte[] encodeUrlSafe(byte[] array) {
        if (array.length == 0) {
            return array;
        }
        return Base64.getUrlEncoder().encode(array);
    }

    public static byte[] decodeUrlSafe(byte[] array) {
        if (array.length == 0) {
            return array;
        }
        return Base64.getUrlDecoder().decode(array);
    }

    public static byte[] encodeMimeSafe(byte[] array) {
        if (array.length == 0) {
            return array;
        }
        // MIME output breaks lines every 76 characters with CRLF, and the MIME decoder skips any
        // character outside the alphabet.
        return Base64.getMimeEncoder().encode(array);
    }

    public static byte[] decodeMimeSafe(byte[] array) {
        if (array.length == 0) {
            return array;
        }
        return Base64.getMimeDecoder().decode(array);
    }

    public static String encodeToString(byte[] array) {
        if (array.length == 0) {
            return "";
        }
        // Base64 output is ASCII, so reading it back as UTF-8 gives the same characters.
        return new String(encode(array), DEFAULT_CHARSET);
    }

    public static byte[] decodeFromString(String text) {
        if (text.isEmpty()) {
            return new byte[0];
        }
        return decode(text.getBytes(DEFAULT_CHARSET));
    }

    public static String encodeToUrlSafeString(byte[] array) {
        // There is no empty check here: an empty array passes through encodeUrlSafe unchanged and
        // becomes an empty string.
        return new String(encodeUrlSafe(array), DEFAULT_CHARSET);
    }

    public static byte[] decodeFromUrlSafeString(String text) {
        return decodeUrlSafe(text.getBytes(DEFAULT_CHARSET));
    }

    public static String encodeToMimeSafeString(byte[] array) {
        return new String(encodeMimeSafe(array), DEFAULT_CHARSET);
    }

    public static byte[] decodeFromMimeSafeString(String text) {
        return decodeMimeSafe(text.getBytes(DEFAULT_CHARSET));
    }
}
