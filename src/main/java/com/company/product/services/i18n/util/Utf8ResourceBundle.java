package com.company.product.services.i18n.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads resource bundles whose ".properties" files are UTF-8 text, as Java reads them by default
 * since version 9.
 */
public class Utf8ResourceBundle {

    /**
     * Bundles are looked up through the context class loader, where the callers find the bundle
     * folder.
     */
    public static ResourceBundle getBundle(String baseName, Locale locale) {
        return ResourceBundle.getBundle(baseName, locale, Thread.currentThread().getContextClassLoader());
    }

}
