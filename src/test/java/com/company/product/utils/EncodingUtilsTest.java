package com.company.product.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EncodingUtilsTest {

    @Test
    void cyrillicReadAsKoi8rBytesDecodes() {
        // each char of the input holds one KOI8-R byte, as when the bytes were read as Latin-1
        String misread = new String("Привет, мир".getBytes(Charset.forName("KOI8-R")), StandardCharsets.ISO_8859_1);
        assertEquals("Привет, мир", EncodingUtils.decodeKoi8r(misread));
    }
}
