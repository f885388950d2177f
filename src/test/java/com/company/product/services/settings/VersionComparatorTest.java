/*
 * Checks VersionComparator's part-by-part numeric ordering and its limit on how many parts count.
 */
package com.company.product.services.settings;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VersionComparatorTest {

    @Test
    void comparesPartsNumerically() {
        // 9 < 10 as numbers, though "9" > "10" as text.
        assertTrue(VersionComparator.compare("1.9", "1.10") < 0);
        assertTrue(VersionComparator.compare("2.0", "1.99.1") > 0);
        // The -beta suffix doesn't change the result.
        assertEquals(0, VersionComparator.compare("1.3.20-beta", "1.3.20"));
        // fewer parts sort lower when the shared parts match
        assertTrue(VersionComparator.compare("1.3", "1.3.0") < 0);
    }

    @Test
    void partCountLimitsTheComparedParts() {
        // Under VERSION_2 the third parts, 20 and 21, are ignored; under VERSION_3 they decide the
        // result.
        assertEquals(0, VersionComparator.compare("1.3.20", "1.3.21", VersionComparator.VERSION_2));
        assertTrue(VersionComparator.compare("1.3.20", "1.3.21", VersionComparator.VERSION_3) < 0);
        assertTrue(VersionComparator.compare("1.3", "1.4.0", VersionComparator.VERSION_4) < 0);
    }
}
