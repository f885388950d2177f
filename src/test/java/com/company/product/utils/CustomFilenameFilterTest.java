/*
 * Checks CustomFilenameFilter against files dated through setLastModified, with start and end
 * bounds that may each be null.
 */
package com.company.product.utils;

import java.io.File;
import java.nio.file.Path;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CustomFilenameFilterTest {

    /**
     * Midnight on 1 January of the given year, in UTC.
     */
    private static DateTime year(int year) {
        return new DateTime(year, 1, 1, 0, 0, DateTimeZone.UTC);
    }

    @Test
    void acceptsFilesInsideTheDateBounds(@TempDir Path dir) throws Exception {
        File old = dir.resolve("old.log").toFile();
        File future = dir.resolve("future.log").toFile();
        // && stops at the first failure, so both files must be newly created for the test to go
        // on.
        assertTrue(old.createNewFile() && future.createNewFile());
        // modified mid-2002; the creation time stays now, or is unknown and taken from the modified time
        assertTrue(old.setLastModified(year(2002).plusMonths(6).getMillis()));
        DateTime tomorrow = DateTime.now().plusDays(1);
        // Two days ahead, so after the tomorrow bound used below.
        assertTrue(future.setLastModified(tomorrow.plusDays(1).getMillis()));
        File folder = dir.toFile();

        // 2001..2003 holds mid-2002 but not a time two days from now.
        CustomFilenameFilter inside = new CustomFilenameFilter(year(2001), year(2003));
        assertTrue(inside.accept(folder, "old.log"));
        assertFalse(inside.accept(folder, "future.log"));

        // With no end, only the start applies.
        CustomFilenameFilter fromTomorrow = new CustomFilenameFilter(tomorrow, null);
        assertTrue(fromTomorrow.accept(folder, "future.log"));
        assertFalse(fromTomorrow.accept(folder, "old.log"));

        assertTrue(new CustomFilenameFilter(null, year(2003)).accept(folder, "old.log"));
        // An end in 1970 excludes a file modified two days from now.
        assertFalse(new CustomFilenameFilter(null, year(1970)).accept(folder, "future.log"));
        // With both bounds null, an existing file is accepted.
        assertTrue(new CustomFilenameFilter(null, null).accept(folder, "future.log"));

        // a vanished file is outside the bounds
        assertFalse(inside.accept(folder, "gone.log"));
        // procfs keeps no birth time, so the modified time (this boot) stands for it
        assertFalse(new CustomFilenameFilter(null, year(2003)).accept(new File("/proc"), "version"));
    }
}
