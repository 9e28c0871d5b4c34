/*
 * Stand-in for the licence server (licensing.example), run on this machine. It always refuses:
 * every activation or check is answered with the server's "no such licence" error (action error
 * 13), whatever key or device it is sent. Point the app at it with the system property
 * license.server=<url()>. Run alone: java stubs.servers.LicenseServer [port]
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class LicenseServer {
    static final String REFUSAL = "{\"actionErrors\":[\"13\"]}";

    private final HttpServer server;
    private volatile int requests;

    public LicenseServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/v1/activate-device", this::refuse);
        server.createContext("/v1/check-device", this::refuse);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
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

    public static void main(String[] args) throws IOException {
        LicenseServer server = new LicenseServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("license.server=" + server.url());
    }
}
