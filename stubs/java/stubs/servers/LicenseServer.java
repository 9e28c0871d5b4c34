/*
 * Stand-in for the licence server (licensing.example), run on this machine over HTTPS. It always
 * refuses: every activation or check is answered with the server's "no such licence" error (action
 * error 13), whatever key or device it is sent. Its certificate is self-signed, for localhost, in
 * LicenseServer.p12 beside this file (made once with keytool, read from the project folder); the app
 * does not trust it, only a test that takes sslContext() does. Point the app at it with the system
 * property license.server=<url()>. Run alone: java stubs.servers.LicenseServer [port]
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class LicenseServer {
    static final String REFUSAL = "{\"actionErrors\":[\"13\"]}";
    static final String KEYSTORE = "stubs/java/stubs/servers/LicenseServer.p12";
    static final char[] PASSWORD = "stand-in".toCharArray();

    private final HttpsServer server;
    private volatile int requests;

    public LicenseServer(int port) throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/v1/activate-device", this::refuse);
        server.createContext("/v1/check-device", this::refuse);
        server.start();
    }

    public String url() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    /** Holds the self-signed certificate and trusts it and no other: the server's context, and a test's. */
    public static SSLContext sslContext() throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    /** How many requests were answered (each with a refusal). */
    public int getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void refuse(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        while (in.read() >= 0) {
            // the request is read and ignored: no key is accepted
        }
        requests++;
        byte[] body = REFUSAL.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        LicenseServer server = new LicenseServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("license.server=" + server.url());
    }
}
