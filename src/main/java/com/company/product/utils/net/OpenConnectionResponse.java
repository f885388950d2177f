/*
 * Holds the final connection that HttpUtils' redirect loop returns, and callers later disconnect
 * it through closeConnection.
 */
package com.company.product.utils.net;

import java.net.HttpURLConnection;

public class OpenConnectionResponse {

    private HttpURLConnection connection;

    public OpenConnectionResponse(HttpURLConnection http) {
        this.connection = http;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

}
