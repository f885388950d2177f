/*
 * Static access to the i18n_core_components messages, working like Lang but with a fallback: when
 * the folder can't be found as a resource, only the US bundle is loaded by base name.
 */
package com.company.product.services.i18n;

import com.company.product.services.i18n.format.MessageFormatStrategy;

import java.net.URL;
import java.util.Locale;

public class LangCoreComponents extends AbstractLang {

    public static final String BUNDLE_PATH = "i18n_core_components";

    public static final String BUNDLE_NAME = "messages";

    private static LangResolver instance;

    static {
        init();
    }

    /**
     * Public so it can be run again; each run replaces the resolver, which drops every per-thread
     * locale and any format strategy installed earlier.
     */
    public static void init() {
        URL langDirUrl = Thread.currentThread().getContextClassLoader().getResource(BUNDLE_PATH);
        if (langDirUrl == null) {
            // no resource directory found: load the US bundle directly by its base name
            instance = createDirect("i18n_core_components/messages", Locale.US);
        } else {
            instance = AbstractLang.createFromUrl(langDirUrl, BUNDLE_PATH, BUNDLE_NAME);
        }
    }

    public static void setMessageFormatStrategy(MessageFormatStrategy strategy) {
        instance.setMessageFormatStrategy(strategy);
    }

    public static Locale getLocale() {
        return instance.getLocale();
    }

    public static void setLocale(Locale locale) {
        instance.setLocale(locale);
    }

    public static String get(String key, Object... arguments) {
        return instance.get(key, arguments);
    }

}
