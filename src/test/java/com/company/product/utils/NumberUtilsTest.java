/*
 * Checks null-tolerant number and object helpers: percent, toInt and toLong fall back to a value
 * instead of throwing, and ObjectUtils skips or compares nulls.
 */
package com.company.product.utils;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NumberUtilsTest {

    @Test
    void percentTruncatesAndGuardsMissingValues() {
        // percent truncates toward zero: 2 of 3 is 66.6 and gives 66, -1 of 3 gives -33, not -34;
        // a zero total or a null part gives 0.
        assertEquals(66, NumberUtils.percent(2L, 3L));
        assertEquals(-33, NumberUtils.percent(-1L, 3L));
        assertEquals(0, NumberUtils.percent(5L, 0L));
        assertEquals(0, NumberUtils.percent(null, 3L));
        assertEquals(7, NumberUtils.toInt(null, 7));
        // 3.9 becomes 3, so conversion truncates; the default applies only to null.
        assertEquals(3, NumberUtils.toInt(3.9, 7));
        assertEquals(7L, NumberUtils.toLong(null, 7L));
    }

    @Test
    void objectHelpersSkipNulls() {
        assertEquals("a", ObjectUtils.firstNonNull(null, "a", "b"));
        assertNull(ObjectUtils.firstNonNull(null, null));
        assertEquals(List.of("a", "b"), ObjectUtils.getNonNull(null, "a", null, "b"));
        assertTrue(ObjectUtils.getNonNull((String) null).isEmpty());
        assertTrue(ObjectUtils.safeEquals(null, null));
        assertFalse(ObjectUtils.safeEquals("a", null));
        // safeEquals compares with equals, not identity, since new String makes a distinct object.
        assertTrue(ObjectUtils.safeEquals("a", new String("a")));
    }
}
