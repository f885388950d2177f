package com.company.product.utils;

import com.company.product.services.i18n.DefaultLocaleResolver;
import com.company.product.services.i18n.LocaleResolver;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * General methods for localization service.
 */

public class LocaleUtils {

    /**
     * This is process-wide: every getter below reads whichever resolver was set last.
     */
    private static LocaleResolver localeResolver = new DefaultLocaleResolver();

    /**
     * Set the custom locale resolver.
     *
     * @param localeResolver New locale resolver.
     */
    public static void setLocaleResolver(LocaleResolver localeResolver) {
        // This replaces the resolver for all callers at once. Passing null makes every getter
        // throw NullPointerException.
        LocaleUtils.localeResolver = localeResolver;
    }

    /**
     * Stores a timestamp format.
     *
     * @return A timestamp formatted pattern.
     */
    public static String getTimestampFormat1() {
        // The numbered formats carry no meaning here. Each returns whatever the current resolver
        // supplies for that slot.
        return localeResolver.getTimestampFormat1();
    }

    /**
     * Stores a timestamp format.
     *
     * @return A timestamp formatted pattern.
     */
    public static String getTimestampFormat2() {
        return localeResolver.getTimestampFormat2();
    }

    /**
     * Stores a timestamp format.
     *
     * @return A timestamp formatted pattern.
     */
    public static String getTimestampFormat3() {
        return localeResolver.getTimestampFormat3();
    }

    /**
     * Stores a timestamp format.
     *
     * @return A timestamp formatted pattern.
     */
    public static String getTimestampFormat4() {
        return localeResolver.getTimestampFormat4();
    }

    /**
     * Stores a timestamp format.
     *
     * @return A timestamp formatted pattern.
     */
    public static String getTimestampFormat5() {
        return localeResolver.getTimestampFormat5();
    }

    /**
     * Stores a timestamp format.
     *
     * @return A timestamp formatted pattern.
     */
    public static String getTimestampFormat6() {
        return localeResolver.getTimestampFormat6();
    }

    /**
     * Stores a timestamp format.
     *
     * @return A timestamp formatted pattern.
     */
    public static String getTimestampFormat7() {
        return localeResolver.getTimestampFormat7();
    }

    /**
     * Stores a timestamp format.
     *
     * @return A timestamp formatted pattern.
     */
    public static String getTimestampFormat8() {
        return localeResolver.getTimestampFormat8();
    }

    /**
     * Stores a timestamp format.
     *
     * @return A timestamp formatted pattern.
     */
    public static String getTimestampFormat9() {
        return localeResolver.getTimestampFormat9();
    }

    /**
     * Stores a timestamp format.
     *
     * @return A timestamp formatted pattern.
     */
    public static String getTimestampFormat10() {
        return localeResolver.getTimestampFormat10();
    }

    /**
     * Stores a timestamp format.
     *
     * @return A timestamp formatted pattern.
     */
    public static String getTimestampFormat11() {
        return localeResolver.getTimestampFormat11();
    }

    /**
     * Stores a timestamp format.
     *
     * @return A timestamp formatted pattern.
     */
    public static String getTimestampFormat12() {
        return localeResolver.getTimestampFormat12();
    }

    /**
     * Get short date format pattern.
     *
     * @return Short date format pattern.
     */
    public static String getShortDateFormat() {
        return localeResolver.getShortDateFormat();
    }

    /**
     * Get short date format pattern.
     *
     * @return Short date format pattern.
     */
    public static String getShortDateNyFormat() {
        return localeResolver.getShortDateNyFormat();
    }

    /**
     * Get long date format pattern.
     *
     * @return Long date format pattern.
     */
    public static String getLongDateFormat() {
        return localeResolver.getLongDateFormat();
    }

    /**
     * Get long date format pattern.
     *
     * @return Long date format pattern.
     */
    public static String getLongDateNyFormat() {
        return localeResolver.getLongDateNyFormat();
    }

    /**
     * Get short time format pattern.
     *
     * @return Short time format pattern.
     */
    public static String getShortTimeFormat() {
        return localeResolver.getShortTimeFormat();
    }

    /**
     * Get long time format pattern.
     *
     * @return Long time format pattern.
     */
    public static String getLongTimeFormat() {
        return localeResolver.getLongTimeFormat();
    }

    /**
     * Get number format symbols.
     *
     * @return Number format symbols.
     */
    public static DecimalFormatSymbols getDecimalFormatSymbols() {
        return localeResolver.getDecimalFormatSymbols();
    }


    // joda DateTime ---------------------------------------------------------------------------------------------

     /**
     * Convert a datetime to a string in a format that does not depend on locale
     *
     * @param datetime The datetime
     * @param format   The format
     * @return String value
     */
    public static String toStringEnglish(DateTime datetime, String format) {
        // Locale.US fixes month and day names, so "dd MMM" gives "05 Jan" under any default
        // locale. A null datetime gives null.
        return datetime == null ? null :
                datetime.toString(format, Locale.US);
    }

}
