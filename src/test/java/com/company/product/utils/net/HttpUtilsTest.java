/*
 * Runs HttpUtils against a JDK HttpServer bound to loopback on a free port, started once before
 * all tests and stopped after them. The single handler routes by path: /file sends a fixed body
 * with its length, /chunked sends the same body without one, /redirect plus a path answers 302 to
 * that path, /loop redirects to itself and anything else is 404. Tests cover downloads with
 * progress and a truncated body, existence and redirect checks, page reads, and an HTTPS request
 * to a server using a freshly generated self-signed key.
 */
package com.company.product.utils.net;

import com.company.product.services.core.progress.ProgressListener;
import com.company.product.utils.CollectionUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HttpUtilsTest {

    /**
     * Twenty thousand copies of ten digits, 200000 bytes, so a download takes many reads.
     */
    private static final byte[] FILE = "0123456789".repeat(20_000).getBytes(StandardCharsets.UTF_8);

    /**
     * Shared by all tests; base is set only after start, from the port the system picked.
     */
    private static HttpServer server;

    private static String base;

    /**
     * For HEAD or an empty body the length is -1, which tells HttpServer to send no body;
     * otherwise the exact length is sent, so the client sees Content-Length.
     */
    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    @BeforeAll
    static void startServer() throws IOException {
        // Port 0 lets the system choose a free port; a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/file")) {
                respond(exchange, 200, FILE);
            } else if (path.equals("/chunked")) {
                // A length of 0 makes HttpServer use chunked transfer encoding, so the client gets
                // no Content-Length.
                exchange.sendResponseHeaders(200, 0);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(FILE);
                }
            } else if (path.equals("/page")) {
                respond(exchange, 200, "<html>hello</html>".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/redirect")) {
                // /redirect/file points to /file and /redirect/page to /page.
                exchange.getResponseHeaders().add("Location", path.substring("/redirect".length()));
                respond(exchange, 302, new byte[0]);
            } else if (path.equals("/loop")) {
                exchange.getResponseHeaders().add("Location", "/loop");
                respond(exchange, 302, new byte[0]);
            } else {
                respond(exchange, 404, new byte[0]);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @Test
    void downloadFollowsARedirectAndReportsProgress(@TempDir Path dir) throws Exception {
        List<Integer> written = new ArrayList<>();
        Path target = dir.resolve("file.bin");
        // The listener collects each progress value; the last one is 100, the percentage once the
        // redirected download completes.
        HttpUtils.downloadToFile(base + "/redirect/file", target.toFile(), ProgressListener.create(written::add));

        assertArrayEquals(FILE, Files.readAllBytes(target));
        assertEquals(100, written.get(written.size() - 1));
    }

    @Test
    void downloadWithoutALengthAndATruncatedBody(@TempDir Path dir) throws Exception {
        Path target = dir.resolve("file.bin");
        // With no Content-Length the download reads to the end of the stream; null is accepted for
        // the listener.
        HttpUtils.downloadToFile(base + "/chunked", target.toFile(), null);
        assertArrayEquals(FILE, Files.readAllBytes(target));

        // A raw socket server promises 100 bytes but sends ten, which HttpServer would not allow.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = socket.accept()) {
                    // The request is read before the reply goes out, and try-with-resources closes
                    // the socket, ending the body early.
                    client.getInputStream().read(new byte[8192]);
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nten bytes!"
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                }
            }).start();
            String url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
            // The short body must raise IOException; the preemptive timeout turns a hang waiting
            // for the missing 90 bytes into a failure.
            assertTimeoutPreemptively(Duration.ofSeconds(10),
                    () -> assertThrows(IOException.class, () -> HttpUtils.downloadToFile(url, target.toFile(), null)));
        }
    }

    @Test
    void urlChecks() throws Exception {
        // exists follows the redirect and reports the final code and URL; for a 404 it is false
        // and carries an exception.
        ExistsResponse found = HttpUtils.exists(base + "/redirect/page");
        assertTrue(found.isExists());
        assertEquals(200, found.getHttpCode());
        assertEquals(new URL(base + "/page"), found.getTargetUrl());
        ExistsResponse missing = HttpUtils.exists(base + "/missing");
        assertFalse(missing.isExists());
        assertNotNull(missing.getException());

        // The server's time comes back as text ending in GMT.
        assertTrue(HttpUtils.getServerTime(base + "/page").endsWith(" GMT"));
        assertEquals("<html>hello</html>", HttpUtils.readHtmlPage(base + "/redirect/page", 5000, 5000));
        // more redirects than allowed
        assertThrows(IOException.class, () -> HttpUtils.readHtmlPage(base + "/loop", 5000, 5000));
    }

    @Test
    void httpsRequestToASelfSignedServer(@TempDir Path dir) throws Exception {
        // keytool from the running JDK creates a PKCS12 store with an RSA key pair and a
        // self-signed certificate for CN=localhost, valid for two days.
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        String keystore = dir.resolve("server.p12").toString();
        Process generate = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore,
                "-storepass", "secret123", "-keypass", "secret123").start();
        assertEquals(0, generate.waitFor());
        // The verbose listing, with stderr merged into it, holds keytool's own SHA-256 fingerprint
        // to compare against getFingerprintSha256.
        Process list = new ProcessBuilder(keytool, "-list", "-v", "-keystore", keystore, "-storepass", "secret123")
                .redirectErrorStream(true).start();
        String listing = new String(list.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            store.load(in, "secret123".toCharArray());
        }
        String fingerprint = HttpUtils.getFingerprintSha256((X509Certificate) store.getCertificate("server"));
        // The expected form is keytool's: uppercase hex pairs separated by colons; the fingerprint
        // is the failure message.
        assertTrue(listing.contains("SHA256: " + fingerprint), fingerprint);

        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "secret123".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and random source take the JDK defaults; the server only needs its
        // key.
        context.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        // The reply echoes the method and raw query, so the test sees how the parameters were
        // sent.
        https.createContext("/echo", exchange -> respond(exchange, 200,
                (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8)));
        https.start();
        try {
            // configureGlobalTrustAllSslFactory is called first; without it the self-signed
            // certificate would fail the default checks.
            HttpUtils.configureGlobalTrustAllSslFactory();
            URL url = new URL("https://localhost:" + https.getAddress().getPort() + "/echo");
            // With these arguments the request is a GET carrying the parameters as a query in map
            // order, the space in x y encoded as +.
            assertEquals("GET a=1&b=x+y", HttpUtils.sendRequestGetResponse(url, CollectionUtils.lmap("a", 1, "b", "x y"),
                    5000, 5000, true));
        } finally {
            // Stopping in finally keeps a failed check from leaving the HTTPS server running.
            https.stop(0);
        }
    }
}
