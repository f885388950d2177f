/*
 * Unchecked exception that carries a canRetry flag along with the usual message and cause. Each
 * constructor that omits the flag delegates to its twin with CAN_RETRY_DEFAULT_VALUE, so the flag
 * is true unless a caller passes false.
 */
package com.company.product.services.core.exceptions;

public class FeatureNotSupportedException extends RuntimeException {

    /**
     * Every constructor without a flag takes this value, so changing it changes the default for
     * all of them.
     */
    private static final boolean CAN_RETRY_DEFAULT_VALUE = true;

    private final boolean canRetry;

    public FeatureNotSupportedException(boolean canRetry) {
        super();
        this.canRetry = canRetry;
    }

    public FeatureNotSupportedException() {
        this(CAN_RETRY_DEFAULT_VALUE);
    }

    public FeatureNotSupportedException(String message, boolean canRetry) {
        super(message);
        this.canRetry = canRetry;
    }

    public FeatureNotSupportedException(String message) {
        this(message, CAN_RETRY_DEFAULT_VALUE);
    }

    public FeatureNotSupportedException(String message, Throwable cause, boolean canRetry) {
        super(message, cause);
        this.canRetry = canRetry;
    }

    public FeatureNotSupportedException(String message, Throwable cause) {
        this(message, cause, CAN_RETRY_DEFAULT_VALUE);
    }

    public FeatureNotSupportedException(Throwable cause, boolean canRetry) {
        super(cause);
        this.canRetry = canRetry;
    }

    public FeatureNotSupportedException(Throwable cause) {
        this(cause, CAN_RETRY_DEFAULT_VALUE);
    }

    /**
     * enableSuppression and writableStackTrace go on to RuntimeException, which can turn off
     * suppressed exceptions and stack capture.
     */
    public FeatureNotSupportedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace, boolean canRetry) {
        super(message, cause, enableSuppression, writableStackTrace);
        this.canRetry = canRetry;
    }

    public FeatureNotSupportedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        this(message, cause, enableSuppression, writableStackTrace, CAN_RETRY_DEFAULT_VALUE);
    }

    /**
     * There is no setter, so the value fixed at construction is the one a catching handler reads.
     */
    public boolean isCanRetry() {
        return canRetry;
    }

}
