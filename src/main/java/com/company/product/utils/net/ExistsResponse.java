/*
 * Immutable result of a URL existence check, built in one of two shapes. The failure shape carries
 * an exception, with code 0, an empty message, length 0 and a null URL. The HTTP shape carries the
 * response code, message, content length and final URL, with a null exception.
 */
package com.company.product.utils.net;

import java.net.URL;

public class ExistsResponse {

    private final boolean exists;
    private final Exception exception;

    private final int httpCode;
    private final String httpMessage;

    private final long contentLength;
    private final URL targetUrl;

    /**
     * Failure shape. HttpUtils.exists uses it when any step throws.
     */
    public ExistsResponse(boolean exists, Exception exception) {
        this.exists = exists;
        this.exception = exception;

        this.httpCode = 0;
        this.httpMessage = "";
        this.contentLength = 0;
        this.targetUrl = null;
    }

    /**
     * HTTP shape. contentLength is -1 when the server sends no length header.
     */
    public ExistsResponse(boolean exists, long contentLength, URL targetUrl, int httpCode, String httpMessage) {
        this.exists = exists;
        this.contentLength = contentLength;
        this.targetUrl = targetUrl;

        this.httpCode = httpCode;
        this.httpMessage = httpMessage;

        this.exception = null;
    }

    public URL getTargetUrl() {
        return targetUrl;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getHttpMessage() {
        return httpMessage;
    }

    public boolean isExists() {
        return exists;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public Exception getException() {
        return exception;
    }

}
