/*
 * Builds LangResolver instances from resource bundles, either by scanning a directory for files
 * named after the bundle and reading each locale from the file name, or by loading a given list of
 * locales. Bundles that fail to load are reported on stderr and skipped. The rest are keyed by the
 * hash of their own locale. It also exposes the default locale that every LangResolver shares.
 */
package com.company.product.services.i18n;

import com.company.product.services.i18n.format.DefaultMessageFormatStrategy;
import com.company.product.services.i18n.util.Utf8ResourceBundle;
import com.company.product.utils.FileUtils;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public abstract class AbstractLang {

    protected static LangResolver createFromUrl(URL langDirUrl, String bundleFolder, String bundleName) {
        Map<Integer, ResourceBundle> bundleMap = new HashMap<>(3);

        List<FileUtils.ResultingFile> files = null;
        try {
            // A listing failure aborts the whole build as an unchecked exception instead of
            // skipping files.
            files = FileUtils.listFiles(langDirUrl, (dir, fileName) -> fileName.startsWith(bundleName), false);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        for (FileUtils.ResultingFile file : files) {
            ResourceBundle bundle = null;
            try {
                String absPath = file.getAbsPath();
                // The locale comes from the text after the bundle name: messages_en_US.properties
                // splits into "", en, US, properties and gives Locale(en, US). A bare
                // messages.properties yields too few chunks, so the index error is caught and the
                // file is skipped.
                String subpath = absPath.substring(absPath.indexOf(bundleName) + bundleName.length());
                String[] chunks = subpath.split("[_\\.]");
                bundle = Utf8ResourceBundle.getBundle(bundleFolder + "/" + bundleName, new Locale(chunks[1], chunks[2]));
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (bundle != null && bundle.getLocale() != null) {
                // Keyed by the loaded bundle's own locale, because LangResolver looks bundles up
                // by locale hashCode; a later bundle with the same locale replaces an earlier one.
                bundleMap.put(bundle.getLocale().hashCode(), bundle);
            } else {
                System.err.println("Cannot process i18n bundle, skipping: " + file);
            }
        }

        return new LangResolver(bundleMap, new DefaultMessageFormatStrategy());
    }

    protected static LangResolver createDirect(String baseName, Locale... locales) {
        Map<Integer, ResourceBundle> bundleMap = new HashMap<>(3);

        for (Locale locale : locales) {
            ResourceBundle bundle = null;
            try {
                bundle = Utf8ResourceBundle.getBundle(baseName, locale);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (bundle != null && bundle.getLocale() != null) {
                bundleMap.put(bundle.getLocale().hashCode(), bundle);
            } else {
                System.err.println("Cannot process i18n bundle, skipping: " + baseName + locale);
            }
        }

        return new LangResolver(bundleMap, new DefaultMessageFormatStrategy());
    }

    public static void setDefaultLocale(Locale locale) {
        LangResolver.defaultLocale = locale;
    }

    public static Locale getDefaultLocale() {
        return LangResolver.defaultLocale;
    }

}
