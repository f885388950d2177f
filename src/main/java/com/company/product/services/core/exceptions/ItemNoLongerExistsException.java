/*
 * Unchecked exception with no state of its own; each constructor forwards to the matching
 * RuntimeException constructor, so it can be thrown without a throws clause.
 */
package com.company.product.services.core.exceptions;

public class ItemNoLongerExistsException extends RuntimeException {

    public ItemNoLongerExistsException() {
        super();
    }

    public ItemNoLongerExistsException(String message) {
        super(message);
    }

    public ItemNoLongerExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public ItemNoLongerExistsException(Throwable cause) {
        super(cause);
    }

    public ItemNoLongerExistsException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
