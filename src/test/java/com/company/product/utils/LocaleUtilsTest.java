/*
 * Checks that LocaleUtils hands out date, time and number patterns from its current locale
 * resolver, and that the resolver is a replaceable static setting. The second test swaps in a
 * subclass and restores a fresh DefaultLocaleResolver in finally, because the setting stays in
 * place for every later test in the JVM.
 */
package com.company.product.utils;

import com.company.product.services.i18n.DefaultLocaleResolver;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class LocaleUtilsTest {

    @Test
    void patternsComeFromTheShippedBundleAndFormatADate() {
        // A fixed UTC instant with single-digit month, day and minute exposes zero padding in each
        // pattern.
        DateTime date = new DateTime(2020, 1, 2, 15, 4, 5, DateTimeZone.UTC);
        assertEquals("01/02/2020", date.toString(LocaleUtils.getShortDateFormat()));
        assertEquals("January 2", date.toString(LocaleUtils.getLongDateNyFormat(), Locale.US));
        assertEquals("2020-01-02 15:04:05", date.toString(LocaleUtils.getTimestampFormat1()));
        SimpleDateFormat timeFormat = new SimpleDateFormat(LocaleUtils.getShortTimeFormat(), Locale.US);
        // The formatter is given UTC explicitly; otherwise it would render the instant in the
        // JVM's default zone and not as 3:04 PM.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("3:04 PM", timeFormat.format(date.toDate()));
        assertNotNull(LocaleUtils.getDecimalFormatSymbols());

        assertEquals("02 Jan", LocaleUtils.toStringEnglish(date, "dd MMM"));
        assertNull(LocaleUtils.toStringEnglish(null, "dd MMM"));
    }

    @Test
    void resolverCanBeReplaced() {
        LocaleUtils.setLocaleResolver(new DefaultLocaleResolver() {
            @Override
            public String getShortDateFormat() {
                return "dd.MM.yyyy";
            }
        });
        try {
            assertEquals("dd.MM.yyyy", LocaleUtils.getShortDateFormat());
            // Only the overridden pattern changes; the long date pattern still comes from the
            // default resolver.
            assertEquals("MMMM d, yyyy", LocaleUtils.getLongDateFormat());
        } finally {
            LocaleUtils.setLocaleResolver(new DefaultLocaleResolver());
        }
    }
}
