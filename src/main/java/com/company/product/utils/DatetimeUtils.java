/*
 * Static helpers for dates and times across Joda DateTime, Date, Calendar, java.sql.Time and
 * java.time. The difference methods subtract the first argument from the second, so a later second
 * argument gives a positive result. The current-time formatters and several converters use the JVM
 * default zone. The time-range check works on minutes since midnight and handles ranges that pass
 * midnight.
 */
package com.company.product.utils;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DatetimeUtils {

    /**
     * 60,000 milliseconds per minute. TO_HOURS is 3,600,000, and 24.0 * TO_HOURS gives the
     * 86,400,000 ms day used below.
     */
    public static final int TO_MINUTES = 60 * 1000;
    public static final int TO_HOURS = 60 * TO_MINUTES;

    /**
     * Each value is read in its own zone, so one instant held in two zones can fall on different
     * days.
     */
    public static boolean isSameDay(DateTime date1, DateTime date2) {
        return date1.dayOfYear().get() == date2.getDayOfYear() &&
                date1.getYear() == date2.getYear();
    }


    public static Long getDateDifferenceSeconds(Calendar date1, Calendar date2) {
        long difInMillis = date2.getTimeInMillis() - date1.getTimeInMillis();
        // Rounds to the nearest second: 1,500 ms gives 2, but -1,500 ms gives -1, because
        // Math.round rounds halves up.
        return Math.round(difInMillis / 1000.0);
    }


    public static long getDateDifferenceMs(Calendar date1, Calendar date2) {
        return date2.getTimeInMillis() - date1.getTimeInMillis();
    }


    public static long getDateDifferenceMs(DateTime dtPast, DateTime dtFuture) {
        return dtFuture.getMillis() - dtPast.getMillis();
    }


    public static String getCurrentDatetimeStr() {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        // A single S prints milliseconds without zero padding, so 5 ms shows as .5 and 50 ms as
        // .50.
        String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.S";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(cal.getTime());
    }


    public static String getCurrentDatetimeStr(String format) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        // format is a SimpleDateFormat pattern, and an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(cal.getTime());
    }


    public static String getCurrentDatetimeSafeStr() {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        String DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss-S";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(cal.getTime());
    }


    public static DateTime getCurrentDatetime() {
        return new DateTime();
    }


    public static DateTime getCurrentDatetimeInTz(String timezoneId) {
        // TimeZone.getTimeZone falls back to GMT for an unknown id, so a bad id gives GMT time
        // instead of an error.
        return new DateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone(timezoneId)));
    }


    public static DateTime getCurrentDatetimeInTz(DateTimeZone tz) {
        return new DateTime(tz);
    }


    public static Calendar getCurrentDatetimeCalendar() {
        return Calendar.getInstance(TimeZone.getDefault());
    }


    public static long getDateDifference(Date date1, Date date2) {
        return date2.getTime() - date1.getTime();
    }


    public static long getDateDifferenceDays(long timestamp1, long timestamp2) {
        // Floors the fractional day count: 36 hours gives 1, and -12 hours gives -1, not 0.
        return (long)Math.floor((timestamp2 - timestamp1) / (24.0 * TO_HOURS));
    }


    public static long getDateDifferenceDays(Date date1, Date date2) {
        return getDateDifferenceDays(date1.getTime(), date2.getTime());
    }


    public static long getDateDifferenceDays(Calendar date1, Calendar date2) {
        return getDateDifferenceDays(date1.getTime().getTime(), date2.getTime().getTime());
    }


    public static float getDateDifferenceDays(Date date1) {
        // Measures up to now, and the long day count is widened to float.
        return getDateDifferenceDays(date1.getTime(), Calendar.getInstance(TimeZone.getDefault()).getTime().getTime());
    }

    // returns copy of the datetime
    public static DateTime copy(DateTime dateTime) {
        return new DateTime(dateTime.getMillis(), dateTime.getZone());
    }


    /**
     * Checks if datetime has time that in range [startTime, endTime].
     * isIn([5:30, 6:00]) -> works
     * isIn([22:30, 1:14]) -> works, the range goes past midnight
     * isIn([5:30, 14:18]) -> works
     *
     * @param instance
     * @param startTime
     * @param endTime
     * @return
     */
    public static boolean isInTimeRange(DateTime instance, Time startTime, Time endTime) {
        // Times become minutes since midnight, so 22:30 is 1350. Seconds are ignored, and a null
        // endTime means there is no upper bound.
        int
                startMinutesSinceMidnight = startTime.getHours() * 60 + startTime.getMinutes(),
                endMinutesSinceMidnight = endTime == null ? 0 : endTime.getHours() * 60 + endTime.getMinutes(),
                checkMinutesSinceMidnight = instance.getHourOfDay() * 60 + instance.getMinuteOfHour();

        // This is the wrapping case. With start 22:30 (1350) and end 1:14 (74), the end moves to
        // 1514. A check at 0:30 (30) becomes 1470 and is inside, while 12:00 (720) becomes 2160
        // and is outside.
        if (endTime != null && startMinutesSinceMidnight > endMinutesSinceMidnight) {

            // from one day to a next
            if (startMinutesSinceMidnight > endMinutesSinceMidnight) {
                endMinutesSinceMidnight += 24 * 60; // move the end past midnight
                if (checkMinutesSinceMidnight < startMinutesSinceMidnight) {
                    checkMinutesSinceMidnight += 24 * 60; // and a time after midnight with it
                }
                return checkMinutesSinceMidnight >= startMinutesSinceMidnight && checkMinutesSinceMidnight < endMinutesSinceMidnight;
            }
            else {
                throw new IllegalStateException("Cannot check if the time " + instance + " is in range [" + startTime + ", " + endTime + "]");
            }
        }

        // Start is inclusive and end exclusive. For 5:30 to 6:00, the time 6:00 (360) is outside,
        // and a range with equal start and end matches nothing.
        return (checkMinutesSinceMidnight >= startMinutesSinceMidnight && (endTime == null ? true : checkMinutesSinceMidnight < endMinutesSinceMidnight));
    }


    public static DateTime toTimezone(DateTime datetime, String timezoneId) {
        // Keeps the same instant but shows it on another zone's wall clock; an unknown id falls
        // back to GMT.
        return datetime.withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone(timezoneId)));
    }


    public static String render(DateTime dt, String format, Locale locale) {
        return dt.toString(format, locale);
    }


    public static DateTime changeTimezone(DateTime dt, DateTimeZone tz) {
        // Keeps the wall-clock fields and changes the instant, so 10:00 in one zone becomes 10:00
        // in tz.
        return new DateTime(
                dt.getYear(),
                dt.getMonthOfYear(),
                dt.getDayOfMonth(),
                dt.getHourOfDay(),
                dt.getMinuteOfHour(),
                dt.getSecondOfMinute(),
                dt.getMillisOfSecond(),
                tz
        );
    }


    /**
     * Converts java.util.Date to string in "HH:mm:ss" format.
     *
     * @param date
     * @return
     */
    public static String getTimeFromDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }


    /**
     * Get timezone from current machine.
     *
     * If matching cannot be done, UTC is returned.
     *
     * @return
     */
    public static DateTimeZone getDefaultTimezone() {
        final TimeZone javaTimezone = TimeZone.getDefault();
        // Strips the SystemV/ prefix before handing the id to Joda. Any id that Joda still rejects
        // makes forID throw, and the result falls back to UTC.
        final String fixedTimezoneId = javaTimezone.getID().replaceAll("SystemV/", "");

        DateTimeZone tz;

        try {
            tz = DateTimeZone.forID(fixedTimezoneId);
        }
        catch (Throwable t) {
            tz = DateTimeZone.UTC;
        }

        return tz;
    }


    /**
     * Get unix epoch time from date and timezoneId
     *
     * @param datetime with time
     * @param timezoneId is abbr (yes, we can convert from olson ids but for simplicity let's use abbrs)
     *
     * @return
     */
    public static long unixTime(DateTime datetime, String timezoneId) {
        // Copies only the wall-clock fields down to minutes. Seconds and the DateTime's own zone
        // are dropped, and the fields are read in timezoneId instead.
        LocalDateTime userDateTime =
                LocalDateTime.of(
                        datetime.getYear(),
                        datetime.getMonthOfYear(),
                        datetime.getDayOfMonth(),
                        datetime.getHourOfDay(),
                        datetime.getMinuteOfHour()
                );
        // SHORT_IDS lets abbreviations such as EST resolve, full region ids pass through, and an
        // unknown id throws DateTimeException.
        ZoneId zoneId = ZoneId.of(timezoneId, ZoneId.SHORT_IDS);
        // For a wall time in a daylight-saving overlap, atZone picks the earlier offset. A wall
        // time in a gap is moved forward by the length of the gap.
        return userDateTime.atZone(zoneId).toEpochSecond();
    }
}
