package com.company.product.services.util.logging;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

/**
 * Sends each written line, without its line break, to the logger at the given level.
 */
public class LogOutputStream extends OutputStream {

    private final Logger logger;

    private final Level level;

    private final ByteArrayOutputStream line = new ByteArrayOutputStream(256);

    public LogOutputStream(Logger logger, Level level) {
        this.logger = logger;
        this.level = level;
    }

    @Override
    public synchronized void write(int b) {
        if (b == '\n') {
            logLine();
        } else {
            line.write(b);
        }
    }

    /**
     * A line still unfinished is logged on close.
     */
    @Override
    public synchronized void close() {
        if (line.size() > 0) {
            logLine();
        }
    }

    private void logLine() {
        // PrintStream writes with the default charset, so the line is read back with it.
        String text = line.toString(Charset.defaultCharset());
        line.reset();
        if (text.endsWith("\r")) {
            text = text.substring(0, text.length() - 1);
        }
        logger.log(level, text);
    }

}
