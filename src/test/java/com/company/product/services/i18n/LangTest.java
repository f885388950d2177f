/*
 * Checks Lang's per-thread locale, the default locale used by other threads, missing keys and a
 * swappable format strategy.
 */
package com.company.product.services.i18n;

import com.company.product.services.i18n.format.DefaultMessageFormatStrategy;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LangTest {

    /**
     * Both settings outlive a single test, so each is reset to US.
     */
    @AfterEach
    void restore() {
        Lang.setLocale(Locale.US);
        AbstractLang.setDefaultLocale(Locale.US);
    }

    @Test
    void messagesComeFromTheApplicationBundlePerThread() throws Exception {
        assertEquals("Hello, Ann!", Lang.get("greeting", "Ann"));
        // An unknown key comes back as the text, unformatted.
        assertEquals("no.such.key", Lang.get("no.such.key", "Ann"));

        Lang.setLocale(Locale.GERMANY);
        assertEquals(Locale.GERMANY, Lang.getLocale());
        // the bundle is read as UTF-8
        assertEquals("Grüß dich, Ann!", Lang.get("greeting", "Ann"));
        // other threads keep the default locale
        assertEquals("Hello, Bob!", CompletableFuture.supplyAsync(() -> Lang.get("greeting", "Bob")).get());

        // a locale with no bundle gives the key back, without falling back
        Lang.setLocale(Locale.FRANCE);
        assertEquals("greeting", Lang.get("greeting", "Ann"));
    }

    @Test
    void defaultLocaleAndFormatStrategyApply() throws Exception {
        // The strategy receives the raw value and the arguments, and the finally block puts the
        // default back even if the assertion fails, so later tests format normally.
        Lang.setMessageFormatStrategy((value, arguments) -> value.replace("{0}", "?"));
        try {
            assertEquals("Hello, ?!", Lang.get("greeting", "Ann"));
        } finally {
            Lang.setMessageFormatStrategy(new DefaultMessageFormatStrategy());
        }

        // A thread that set no locale of its own uses the default, so the pool thread now gets
        // German.
        AbstractLang.setDefaultLocale(Locale.GERMANY);
        assertEquals("Grüß dich, Bob!", CompletableFuture.supplyAsync(() -> Lang.get("greeting", "Bob")).get());
    }
}
