package com.company.product.utils.net;

/**
 * Checked, so callers of HttpUtils must handle or declare a failed request.
 */
public class HttpUtilsException extends Exception {

    public HttpUtilsException() {
        super();
    }

    public HttpUtilsException(String message) {
        super(message);
    }

    public HttpUtilsException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpUtilsException(Throwable cause) {
        super(cause);
    }

}
