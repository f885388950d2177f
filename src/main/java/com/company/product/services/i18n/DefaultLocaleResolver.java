/*
 * Supplies date, time and number formatting settings. Each format pattern is looked up in
 * LangCoreComponents under a fixed key, so it follows that resolver's locale for the calling
 * thread, while decimal symbols come from the JVM default locale.
 */
package com.company.product.services.i18n;

import java.text.DecimalFormatSymbols;

public class DefaultLocaleResolver implements LocaleResolver {

    /**
     * When the key or a matching bundle is missing, LangCoreComponents returns the key unchanged,
     * so the caller gets the key text itself as the pattern.
     */
    @Override
    public String getTimestampFormat1() {
        return LangCoreComponents.get("common.date.FORMAT1");
    }

    @Override
    public String getTimestampFormat2() {
        return LangCoreComponents.get("common.date.FORMAT2");
    }

    @Override
    public String getTimestampFormat3() {
        return LangCoreComponents.get("common.date.FORMAT3");
    }

    @Override
    public String getTimestampFormat4() {
        return LangCoreComponents.get("common.date.FORMAT4");
    }

    @Override
    public String getTimestampFormat5() {
        return LangCoreComponents.get("common.date.FORMAT5");
    }

    @Override
    public String getTimestampFormat6() {
        return LangCoreComponents.get("common.date.FORMAT6");
    }

    @Override
    public String getTimestampFormat7() {
        return LangCoreComponents.get("common.date.FORMAT7");
    }

    @Override
    public String getTimestampFormat8() {
        return LangCoreComponents.get("common.date.FORMAT8");
    }

    @Override
    public String getTimestampFormat9() {
        return LangCoreComponents.get("common.date.FORMAT9");
    }

    @Override
    public String getTimestampFormat10() {
        return LangCoreComponents.get("common.date.FORMAT10");
    }

    @Override
    public String getTimestampFormat11() {
        return LangCoreComponents.get("common.date.FORMAT11");
    }

    @Override
    public String getTimestampFormat12() {
        return LangCoreComponents.get("common.date.FORMAT12");
    }

    @Override
    public String getShortDateFormat() {
        return LangCoreComponents.get("common.date.SHORT");
    }

    @Override
    public String getShortDateNyFormat() {
        return LangCoreComponents.get("common.date.SHORTNY");
    }

    @Override
    public String getLongDateFormat() {
        return LangCoreComponents.get("common.date.LONG");
    }

    @Override
    public String getLongDateNyFormat() {
        return LangCoreComponents.get("common.date.LONGNY");
    }

    /**
     * Short and long time formats read common.time.FORMAT1 and FORMAT2, not the common.date keys.
     */
    @Override
    public String getShortTimeFormat() {
        return LangCoreComponents.get("common.time.FORMAT1");
    }

    @Override
    public String getLongTimeFormat() {
        return LangCoreComponents.get("common.time.FORMAT2");
    }

    /**
     * getInstance() uses the JVM default format locale, so a thread locale set through
     * LangCoreComponents does not change these symbols.
     */
    @Override
    public DecimalFormatSymbols getDecimalFormatSymbols() {
        return DecimalFormatSymbols.getInstance();
    }

}
