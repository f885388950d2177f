/*
 * Checked exception that ProgressListener.assertNotStopped throws when a listener or anything
 * above it is stopped, so callers must catch or declare it.
 */
package com.company.product.services.core.progress;

public class ExecutionStoppedException extends Exception {

    public ExecutionStoppedException() {
        super();
    }

    public ExecutionStoppedException(String message) {
        super(message);
    }

    public ExecutionStoppedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExecutionStoppedException(Throwable cause) {
        super(cause);
    }

}
