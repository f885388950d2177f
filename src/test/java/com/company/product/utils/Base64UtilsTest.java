/*
 * Checks Base64Utils round trips in the plain, URL-safe and MIME forms, and how it handles empty
 * input.
 */
package com.company.product.utils;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class Base64UtilsTest {

    @Test
    void roundTripsInPlainUrlSafeAndMimeForms() {
        // The bits 111110 111111 111100 010000 give 62, 63, 60 and 16, which is +/8Q, or -_8Q in
        // the URL-safe alphabet; three bytes need no padding.
        byte[] data = {(byte) 0xfb, (byte) 0xff, 0x10};
        assertEquals("+/8Q", Base64Utils.encodeToString(data));
        assertArrayEquals(data, Base64Utils.decodeFromString("+/8Q"));
        assertEquals("-_8Q", Base64Utils.encodeToUrlSafeString(data));
        assertArrayEquals(data, Base64Utils.decodeFromUrlSafeString("-_8Q"));

        // 100 bytes encode to 136 characters, more than a 76-character MIME line, so a CRLF is
        // inserted.
        byte[] longData = "0123456789".repeat(10).getBytes(StandardCharsets.UTF_8);
        String mime = Base64Utils.encodeToMimeSafeString(longData);
        assertTrue(mime.contains("\r\n"));
        assertArrayEquals(longData, Base64Utils.decodeFromMimeSafeString(mime));
    }

    @Test
    void emptyInputStaysEmpty() {
        byte[] empty = new byte[0];
        // An empty array is returned as the same instance.
        assertSame(empty, Base64Utils.encode(empty));
        assertSame(empty, Base64Utils.decodeMimeSafe(empty));
        assertEquals("", Base64Utils.encodeToString(empty));
        assertEquals("", Base64Utils.encodeToUrlSafeString(empty));
        assertEquals(0, Base64Utils.decodeFromString("").length);
    }
}
