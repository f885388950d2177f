/*
 * Checks DatetimeUtils' differences in ms, seconds and days, its same-day and time-of-day range
 * tests, zone conversion, and how unixTime reads fields in a named zone.
 */
package com.company.product.utils;

import java.sql.Time;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DatetimeUtilsTest {

    /**
     * On 1 March 2020 Berlin is UTC+1, which the hour shifts below rely on.
     */
    private static final DateTimeZone BERLIN = DateTimeZone.forID("Europe/Berlin");

    private static DateTime at(int hour, int minute) {
        return new DateTime(2020, 3, 1, hour, minute, DateTimeZone.UTC);
    }

    @Test
    void differences() {
        Calendar start = Calendar.getInstance();
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MILLISECOND, 1500);
        // 1.5 s gives 2 and -1.5 s gives -1, so halves go up.
        assertEquals(2L, DatetimeUtils.getDateDifferenceSeconds(start, end));
        assertEquals(-1L, DatetimeUtils.getDateDifferenceSeconds(end, start));
        assertEquals(1500L, DatetimeUtils.getDateDifferenceMs(start, end));
        // 36 h is 1.5 days and gives 1, while -1 ms gives -1, so days are floored.
        assertEquals(1L, DatetimeUtils.getDateDifferenceDays(0L, 36 * 3_600_000L));
        assertEquals(-1L, DatetimeUtils.getDateDifferenceDays(1L, 0L));
        assertEquals(60_000L, DatetimeUtils.getDateDifferenceMs(at(10, 0), at(10, 1)));
    }

    @Test
    void isSameDayReadsEachValueInItsOwnZone() {
        assertTrue(DatetimeUtils.isSameDay(at(1, 0), at(23, 0)));
        DateTime lateUtc = at(23, 30);
        // 23:30 UTC is 00:30 the next day in Berlin: the same instant falls on a different day.
        assertFalse(DatetimeUtils.isSameDay(lateUtc, lateUtc.withZone(BERLIN)));
    }

    @Test
    void isInTimeRangeWithinADayAndPastMidnight() {
        Time start = Time.valueOf("05:30:00");
        Time end = Time.valueOf("14:18:00");
        // The start, 05:30, counts as inside; the end, 14:18, does not.
        assertTrue(DatetimeUtils.isInTimeRange(at(5, 30), start, end));
        assertTrue(DatetimeUtils.isInTimeRange(at(10, 0), start, end));
        assertFalse(DatetimeUtils.isInTimeRange(at(14, 18), start, end));
        assertFalse(DatetimeUtils.isInTimeRange(at(5, 29), start, end));
        // With a null end, 23:59 still counts as inside.
        assertTrue(DatetimeUtils.isInTimeRange(at(23, 59), start, null));

        Time lateStart = Time.valueOf("22:30:00");
        Time earlyEnd = Time.valueOf("01:14:00");
        // A start after the end wraps past midnight, covering 22:30 to 01:14.
        assertTrue(DatetimeUtils.isInTimeRange(at(23, 0), lateStart, earlyEnd));
        assertTrue(DatetimeUtils.isInTimeRange(at(0, 30), lateStart, earlyEnd));
        assertFalse(DatetimeUtils.isInTimeRange(at(1, 14), lateStart, earlyEnd));
        assertFalse(DatetimeUtils.isInTimeRange(at(2, 0), lateStart, earlyEnd));
        // Noon falls in the gap between 01:14 and 22:30.
        assertFalse(DatetimeUtils.isInTimeRange(at(12, 0), lateStart, earlyEnd));
    }

    @Test
    void changeTimezoneKeepsTheClockWhileToTimezoneKeepsTheInstant() {
        DateTime tenUtc = at(10, 0);
        DateTime moved = DatetimeUtils.toTimezone(tenUtc, "Europe/Berlin");
        assertEquals(tenUtc.getMillis(), moved.getMillis());
        assertEquals(11, moved.getHourOfDay());

        // Keeping 10:00 but in Berlin means 09:00 UTC, an instant 3_600_000 ms earlier.
        DateTime changed = DatetimeUtils.changeTimezone(tenUtc, BERLIN);
        assertEquals(10, changed.getHourOfDay());
        assertEquals(tenUtc.getMillis() - 3_600_000L, changed.getMillis());
        assertEquals(tenUtc, DatetimeUtils.copy(tenUtc));
    }

    @Test
    void unixTimeReadsTheFieldsInTheGivenZone() {
        DateTime newYear = new DateTime(2020, 1, 1, 0, 0, 59, BERLIN);
        // The fields 2020-01-01 00:00:59 read as UTC give 1_577_836_800, which is exactly
        // midnight, so the 59 seconds are dropped.
        assertEquals(1_577_836_800L, DatetimeUtils.unixTime(newYear, "UTC"));
        // Read as EST, UTC-5, the same fields fall 5 hours later.
        assertEquals(1_577_836_800L + 5 * 3600, DatetimeUtils.unixTime(newYear, "EST"));
    }
}
