/*
 * Static entry point to the messages bundles under the i18n resource folder; every call goes to
 * one LangResolver built when the class loads. The folder is found through the context class
 * loader of the thread that first uses the class.
 */
package com.company.product.services.i18n;

import com.company.product.services.i18n.format.MessageFormatStrategy;

import java.net.URL;
import java.util.Locale;

public class Lang extends AbstractLang {

    public static final String BUNDLE_PATH = "i18n";

    public static final String BUNDLE_NAME = "messages";

    private static LangResolver instance;

    static {
        init();
    }

    private static void init() {
        URL langDirUrl = Thread.currentThread().getContextClassLoader().getResource(BUNDLE_PATH);
        instance = AbstractLang.createFromUrl(langDirUrl, BUNDLE_PATH, BUNDLE_NAME);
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

    /**
     * LangResolver.get picks the locale and handles fallback, returning an unknown key as it is.
     */
    public static String get(String key, Object... arguments) {
        return instance.get(key, arguments);
    }

}
