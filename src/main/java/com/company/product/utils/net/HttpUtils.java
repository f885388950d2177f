/*
 * HTTP(S) helpers built on HttpURLConnection. Downloads, page reads and the first step of exists
 * follow redirects by hand through openConnectionFollowRedirects, which returns the final
 * connection wrapped in OpenConnectionResponse. Callers release it in finally blocks through
 * closeConnection, which calls disconnectConnectionQuietly. configureGlobalTrustAllSslFactory
 * changes process-wide SSL defaults, and HTTPS connections created afterwards use them.
 * Certificate fingerprint formatting stands apart from the connection code.
 */
package com.company.product.utils.net;

import com.company.product.services.core.annotations.N;
import com.company.product.services.core.progress.ProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.IOUtils;

public class HttpUtils {


    /**
     * The post-increment in the loop condition allows up to 5 redirects, which means 6 requests. A
     * sixth redirect ends the loop with an error.
     */
    private static final int MAX_REDIRECTS = 5;

    /**
     * Timeouts in milliseconds, used wherever the caller gives none.
     */
    private final static int DEFAULT_CONNECT_TIMEOUT = 60000;
    private final static int DEFAULT_READ_TIMEOUT = 60000;

    /**
     * Uppercase digits for fingerprints, unlike the lowercase hex in Utils.
     */
    private final static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
    private static final String SHA256 = "SHA-256";
    private static final char FINGER_PRINT_SEP = ':';


    /**
     * Installs a context whose trust manager accepts every certificate chain, plus a host name
     * verifier that accepts every host. Both become the JVM default and the HttpsURLConnection
     * default.
     */
    public static void configureGlobalTrustAllSslFactory() throws KeyManagementException, NoSuchAlgorithmException {
        TrustManager[] trustAllCerts = new TrustManager[] { new TrustAllManager() };

        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, trustAllCerts, null);

        SSLContext.setDefault(sc);
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((urlHostName, session) -> true);
    }

    /**
     * Writes the final response body after redirects into target, creating or overwriting the
     * file.
     */
    public static void downloadToFile(String url, File target, @N ProgressListener progressListener) throws IOException {

        ReadableByteChannel rbc = null;
        OpenConnectionResponse response = null;
        try {
            response = openConnectionFollowRedirects(url, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);

            long contentLength = response.getConnection().getContentLengthLong();
            InputStream inputStream = response.getConnection().getInputStream();

            if (progressListener == null) {
                rbc = Channels.newChannel(inputStream);
            }
            else {
                // When a listener is given, the channel is wrapped and a callback is registered
                // that closes the channel. When the listener invokes the callback, the transfer
                // loop below ends.
                rbc = new RbcWrapper(contentLength, Channels.newChannel(inputStream), progressListener);
                ReadableByteChannel finalRbc = rbc;
                progressListener.addCallback(reasons -> {
                    try {
                        finalRbc.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                });
            }

            try (FileOutputStream fos = new FileOutputStream(target)) {
                long position = 0;
                long transferred;
                // reads to the end of the stream, also when the length is unknown (-1)
                while ((transferred = fos.getChannel().transferFrom(rbc, position, Long.MAX_VALUE)) > 0) {
                    position += transferred;
                }
                // A length of -1 means the size is unknown, and it never triggers this check. With
                // 1000 bytes expected and 600 received, it fails with "Download ended after 600 of
                // 1000 bytes".
                if (position < contentLength) {
                    throw new IOException("Download ended after " + position + " of " + contentLength + " bytes");
                }
            }
        }
        finally {
            // The channel is closed before the connection, and a failure to close it is ignored.
            if (rbc != null) {
                try { rbc.close(); } catch (Throwable ignore) {}
            }
            closeConnection(response);
        }
    }

    /**
     * Names and values are URL-encoded and always appended to the URL as a query, for POST as well
     * as GET. For example, {a=1, b="x y"} gives url?a=1&b=x+y, and an empty map leaves a trailing
     * "?". Values must be non-null and the timeouts non-null, otherwise unboxing or toString
     * throws, and the failure is wrapped.
     */
    public static String sendRequestGetResponse(URL url, Map<String, Object> parameters, Integer connectTimeout, Integer readTimeout, boolean isGetMethod) throws HttpUtilsException {
        try {
            StringBuilder data = new StringBuilder(20);

            for (String name : parameters.keySet()) {
                if (data.length() > 0) {
                    data.append("&");
                }
                data.append(URLEncoder.encode(name, "UTF-8")).append("=").append(URLEncoder.encode(parameters.get(name).toString(), "UTF-8"));
            }

            URL target = new URL(url.toExternalForm() + "?" + data);

            // The cast requires an https URL, and any other scheme fails with a wrapped
            // ClassCastException. Redirects are not followed.
            HttpsURLConnection conn = (HttpsURLConnection) target.openConnection();

            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod(isGetMethod ? "GET" : "POST");
            conn.setUseCaches(false);

            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);

            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            StringBuilder response = new StringBuilder(20);
            String line;
            // The body is decoded with the platform charset, and line breaks are dropped when the
            // lines are joined.
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }
            rd.close();
            conn.disconnect();
            return response.toString();
        }
        catch (Exception e) {
            throw new HttpUtilsException(e);
        }
    }

    /**
     * Sends a HEAD request and returns its Date header, or null when the header is absent. Reading
     * the header is what sends the request.
     */
    public static String getServerTime(String url) throws HttpUtilsException {

        HttpURLConnection connection = null;

        try {
            URL targetUrl = new URL(url);
            connection = openConnection(targetUrl, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
            connection.setRequestMethod("HEAD");

            return connection.getHeaderField("Date");
        }
        catch (Exception e) {
            throw new HttpUtilsException(e);
        }
        finally {
            disconnectConnectionQuietly(connection);
        }
    }

    /**
     * Makes two requests. First it resolves the final URL through the redirect loop, where an
     * error status throws and gives exists false with the exception. Then it sends a HEAD request
     * to that URL. Only status 200 counts as existing, so 204 or 206 give false along with their
     * code.
     */
    public static ExistsResponse exists(String url) {

        HttpURLConnection connection = null;

        try {
             URL targetUrl = getUrlFollowRedirects(url);

            connection = openConnection(targetUrl, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
            connection.setRequestMethod("HEAD");

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            long contentLength = connection.getContentLengthLong();

            return new ExistsResponse(responseCode == HttpURLConnection.HTTP_OK, contentLength, targetUrl, responseCode, responseMessage);
        }
        catch (Exception e) {
            return new ExistsResponse(false, e);
        }
        finally {
            disconnectConnectionQuietly(connection);
        }
    }

    /**
     * Returns the whole body of the final page, decoded with the platform default charset.
     * IOExceptions pass through unchanged, and anything else is wrapped.
     */
    public static String readHtmlPage(String url, int connectTimeout, int readTimeout) throws IOException {

        OpenConnectionResponse response = null;

        try {
            response = openConnectionFollowRedirects(url, connectTimeout, readTimeout);

            try (InputStream is = response.getConnection().getInputStream()) {
                return IOUtils.toString(is, Charset.defaultCharset());
            }
        }
        catch (IOException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IOException(e);
        }
        finally {
            closeConnection(response);
        }
    }

    private static OpenConnectionResponse openConnectionFollowRedirects(String url, int connectTimeout, int readTimeout) throws IOException{

        int redirects = 0;
        HttpURLConnection connection = null;
        URL targetUrl = new URL(url);

        try {
            do {
                // Automatic redirects are turned off on each new connection so that 3xx responses
                // reach the check below. getInputStream sends the request and throws for status
                // 400 and above, so error pages never come back from here.
                connection = openConnection(targetUrl, connectTimeout, readTimeout);

                connection.setInstanceFollowRedirects(false);

                InputStream in = connection.getInputStream();
                in.available();

                // only 300-307 except 304 and 306 are followed as redirects
                int code = connection.getResponseCode();
                if ((code < HttpURLConnection.HTTP_MULT_CHOICE) || (code > 307) ||
                        (code == 306) || (code == HttpURLConnection.HTTP_NOT_MODIFIED)) {
                    return new OpenConnectionResponse(connection);
                }

                // The Location header is resolved against the current URL. A missing header gives
                // null, which ends the loop and leads to the "illegal URL redirect" error.
                targetUrl = getTargetUrl(connection);

                disconnectConnectionQuietly(connection);
                // Cleared after disconnecting, so the catch block does not disconnect the same
                // connection a second time.
                connection = null;
            }
            while ((targetUrl != null) && (targetUrl.getProtocol().equals("http") || targetUrl.getProtocol().equals("https")) && (redirects++ < MAX_REDIRECTS));

            throw new IOException("illegal URL redirect");
        }
        catch (Exception e) {
            // This also catches the method's own "illegal URL redirect" exception, so callers
            // receive an IOException whose cause is another IOException.
            disconnectConnectionQuietly(connection);
            throw new IOException(e);
        }
    }

    /**
     * Returns only the final URL and closes that connection in finally, so the caller has to open
     * a new connection to it.
     */
    private static URL getUrlFollowRedirects(String url) throws IOException {

        OpenConnectionResponse response = null;

        try {
            response = openConnectionFollowRedirects(url, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
            if (response.getConnection() == null) {
                throw new IOException("invalid HTTP connection");
            }

            URL targetUrl = response.getConnection().getURL();
            if (targetUrl == null) {
                throw new IOException("invalid target HTTP location");
            }

            return targetUrl;
        }
        finally {
            closeConnection(response);
        }
    }

    private static URL getTargetUrl(HttpURLConnection connection) throws MalformedURLException {
        URL base = connection.getURL();
        String location = connection.getHeaderField("Location");
        URL target = null;
        if (location != null) {
            target = new URL(base, location);
        }
        return target;
    }

    /**
     * Does not connect yet. A URL that is not HTTP, such as file:, fails on the cast.
     */
    private static HttpURLConnection openConnection(URL url, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);

        return connection;
    }

    private static void closeConnection(@N OpenConnectionResponse response) {
        if ((response != null) && (response.getConnection() != null)) {
            disconnectConnectionQuietly(response.getConnection());
        }
    }

    /**
     * Closes the input, output and error streams, then disconnects. Each step has its own try
     * block so one failure does not skip the rest. Asking for a stream on an unconnected
     * connection sends the request, and asking for the output stream without doOutput set throws,
     * which is ignored.
     */
    private static void disconnectConnectionQuietly(@N URLConnection connection) {
        if (connection != null) {
            try {
                InputStream is = connection.getInputStream();
                if (is != null) is.close();
            } catch (Throwable ignored) { }

            try {
                OutputStream os = connection.getOutputStream();
                if (os != null) os.close();
            } catch (Throwable ignored) { }

            try {
                if (connection instanceof HttpURLConnection) {
                    InputStream es = ((HttpURLConnection)connection).getErrorStream();
                    if (es != null) es.close();
                }
            } catch (Throwable ignored) { }

            try {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection)connection).disconnect();
                }
            } catch (Throwable ignored) { }
        }
    }

    /**
     * Gives the SHA-256 of the certificate's DER encoding as uppercase byte pairs separated by
     * colons, such as "AB:01:...". A missing digest algorithm surfaces as a CertificateException.
     */
    public static String getFingerprintSha256(X509Certificate cert) throws CertificateException {
        byte[] fingerPrint = generateFingerprint(cert, SHA256);
        return fingerprintToHexString(fingerPrint);
    }

    private static byte[] generateFingerprint(X509Certificate cert, String type) throws CertificateException {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(type);
        } catch (Exception e) {
            throw new CertificateException(e);
        }

        return md.digest(cert.getEncoded());
    }

    /**
     * Writes three characters per byte, then drops the trailing colon by keeping length - 1
     * characters, so {0x0A, 0xFF} gives "0A:FF". An empty array would give length -1 and throw.
     */
    private static String fingerprintToHexString(byte[] fingerprint) {
        char[] hexChars = new char[fingerprint.length * 3];
        for (int j = 0; j < fingerprint.length; j++) {
            int v = fingerprint[j] & 0xFF;
            hexChars[j * 3] = HEX_ARRAY[v >>> 4];
            hexChars[j * 3 + 1] = HEX_ARRAY[v & 0x0F];
            hexChars[j * 3 + 2] = FINGER_PRINT_SEP;
        }
        return new String(hexChars, 0, hexChars.length - 1);
    }

    /**
     * Both checks have empty bodies, so every chain passes. Only configureGlobalTrustAllSslFactory
     * creates it.
     */
    private static class TrustAllManager implements X509TrustManager {

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        }
    }
}
