/*
 * Checks LangCoreComponents message lookup, its thread locale, and that init resets the locale to
 * US.
 */
package com.company.product.services.i18n;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LangCoreComponentsTest {

    @Test
    void shippedMessageHasItsArgumentFilledIn() {
        assertEquals("Cannot read the file /data/a.txt", LangCoreComponents.get("common.error.cannot.read.file", "/data/a.txt"));

        LangCoreComponents.setLocale(Locale.GERMANY);
        // No German message is found, so the key comes back unchanged.
        assertEquals("common.error.file.is.file", LangCoreComponents.get("common.error.file.is.file", "x"));
        // init builds a new resolver, so the thread's locale is dropped
        LangCoreComponents.init();
        assertEquals(Locale.US, LangCoreComponents.getLocale());
        // After init, the US message is formatted again with x.
        assertEquals("x is a file, not a folder", LangCoreComponents.get("common.error.file.is.file", "x"));
    }
}
