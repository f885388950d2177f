/*
 * Source of locale-dependent format patterns: twelve timestamp formats, short and long dates in
 * plain and NY variants, short and long times, and decimal symbols.
 */
package com.company.product.services.i18n;

import java.text.DecimalFormatSymbols;

public interface LocaleResolver {

    String getTimestampFormat1();

    String getTimestampFormat2();

    String getTimestampFormat3();

    String getTimestampFormat4();

    String getTimestampFormat5();

    String getTimestampFormat6();

    String getTimestampFormat7();

    String getTimestampFormat8();

    String getTimestampFormat9();

    String getTimestampFormat10();

    String getTimestampFormat11();

    String getTimestampFormat12();

    String getShortDateFormat();

    String getShortDateNyFormat();

    String getLongDateFormat();

    String getLongDateNyFormat();

    String getShortTimeFormat();

    String getLongTimeFormat();

    /**
     * Unlike the other members, this returns a DecimalFormatSymbols object rather than a pattern
     * string.
     */
    DecimalFormatSymbols getDecimalFormatSymbols();

}
