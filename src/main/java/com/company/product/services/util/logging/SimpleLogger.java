package com.company.product.services.util.logging;

/**
 * Single-method sink for plain text messages.
 */
public interface SimpleLogger {
    /**
     * Log the specified message.
     * @param message The message
     */
    void log(final String message);
}
