/*
 * Resolves message keys against locale bundles: it picks the bundle by the calling thread's locale
 * or, when none is set, by the shared default, then formats any message it finds with a swappable
 * strategy.
 */
package com.company.product.services.i18n;

import com.company.product.services.i18n.format.MessageFormatStrategy;
import com.company.product.utils.ObjectUtils;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Messages engine, uses specific {@link MessageFormatStrategy format strategy}.
 *
 */
public class LangResolver {

    /**
     * Static and volatile, so one setDefaultLocale call changes every resolver and all threads
     * without their own locale see it.
     */
    protected static volatile Locale defaultLocale = Locale.US;

    /**
     * Each instance has its own, so a locale set through Lang leaves LangCoreComponents unchanged.
     */
    private final ThreadLocal<Locale> threadLocale = new ThreadLocal<>();

    private Map<Integer, ResourceBundle> bundleMap;

    private MessageFormatStrategy format;

    public LangResolver(Map<Integer, ResourceBundle> bundleMap, MessageFormatStrategy format) {
        this.bundleMap = bundleMap;
        this.format = format;
    }

    public void setLocale(Locale locale) {
        if (threadLocale.get() == null || threadLocale.get().hashCode() != locale.hashCode()) {
            threadLocale.set(locale);
        }
    }

    public Locale getLocale() {
        return ObjectUtils.firstNonNull(threadLocale.get(), defaultLocale);
    }

    public void setMessageFormatStrategy(MessageFormatStrategy strategy) {
        this.format = strategy;
    }

    public String get(String key, Object... arguments) {
        return threadLocale.get() == null
                ? get(
                        format,
                        bundleMap.get(defaultLocale.hashCode()),
                        key,
                        arguments)
                : get(
                        format,
                        bundleMap.get(threadLocale.get().hashCode()),
                        key,
                        arguments);
    }

    private static String get(
            MessageFormatStrategy format,
            ResourceBundle resourceBundle,
            String key,
            Object... arguments) {
        // A missing bundle, a null key or an absent key all return the key itself, so get("a.b")
        // with no bundle for the locale yields "a.b"; the strategy runs only on messages that are
        // found.
        return resourceBundle == null
                || key == null
                || !resourceBundle.containsKey(key)
                ? key
                : format.format(resourceBundle.getString(key), arguments);
    }

}
