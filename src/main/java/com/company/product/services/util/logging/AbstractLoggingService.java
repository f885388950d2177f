/*
 * Base for logging services that hands out SLF4J loggers. Its static startup routine points Log4j
 * 2 at a class-path config and can route System.out and System.err into named loggers. The
 * rollover-strategy methods of the interface are left to subclasses.
 */
package com.company.product.services.util.logging;

import com.company.product.services.core.annotations.N;

import java.io.PrintStream;
import java.net.URL;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLoggingService implements LoggingService {

    protected static void setupLog4j(String configPath, @N String soutLoggerName, @N String serrLoggerName) {
        // The config must be on the context class path, because a missing resource gives null here
        // and the next line then fails.
        URL url = Thread.currentThread().getContextClassLoader().getResource(configPath);

        System.setProperty("log4j.configurationFile", url.toExternalForm());
        // redirect jboss loggers to use slf4j only
        System.setProperty("org.jboss.logging.provider", "slf4j");

        System.setProperty("log4j2.disable.jmx", "true");

        if (soutLoggerName != null) {
            // Autoflush is on; stdout text goes to the named logger at INFO, and stderr text at
            // ERROR.
            System.setOut(new PrintStream(new LogOutputStream(LogManager.getLogger(soutLoggerName), Level.INFO), true));
        }

        if (serrLoggerName != null) {
            System.setErr(new PrintStream(new LogOutputStream(LogManager.getLogger(serrLoggerName), Level.ERROR), true));
        }
    }

    @Override
    public Logger getLogger(Class clazz) {
        return LoggerFactory.getLogger(clazz);
    }


    @Override
    public Logger getLogger(String name) {
        return LoggerFactory.getLogger(name);
    }

    public static Logger getLoggerByName(String name) {
        return LoggerFactory.getLogger(name);
    }
}
