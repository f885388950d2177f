/*
 * Checks BaseProductVersion's parsed build number and its multi-line toString, both with and
 * without a build timestamp.
 */
package com.company.product.services.settings.version;

import java.util.Date;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BaseProductVersionTest {

    @Test
    void buildNumberAndToString() {
        BaseProductVersion version = new BaseProductVersion("Co", "Co Ltd", "Tool", "1.2.3", "1.2", "42", null, "(c)");
        // The build text "42" parses to an int, while "42a" fails with NumberFormatException.
        assertEquals(42, version.getBuildNumber());
        // A null timestamp prints as an empty quoted value.
        assertTrue(version.toString().contains(",\n buildTimestamp=''"));
        assertThrows(NumberFormatException.class,
                () -> new BaseProductVersion("Co", "Co Ltd", "Tool", "1.2.3", "1.2", "42a", null, "(c)").getBuildNumber());

        long timestamp = 1_600_000_000_000L;
        String text = new BaseProductVersion("Co", "Co Ltd", "Tool", "1.2.3", "1.2", "42", timestamp, "(c)").toString();
        // The timestamp prints through Date.toString, so its text depends on the default time
        // zone.
        assertTrue(text.contains("buildTimestamp='" + new Date(timestamp) + "'"));
        assertTrue(text.startsWith("BaseProductVersion{company='Co',\n companyFull='Co Ltd'"));
    }
}
