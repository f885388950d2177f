package com.company.product.services.util.logging;

/**
 * Checked, so callers of LoggingService must handle or declare a failed logging change.
 */
public class LoggingServiceException extends Exception {

    public LoggingServiceException() {
        super();
    }

    public LoggingServiceException(String message) {
        super(message);
    }

    public LoggingServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public LoggingServiceException(Throwable cause) {
        super(cause);
    }

}
