/*
 * Replacement for the YouTube sign-in, token and upload servers, run on this machine (it stands in
 * for accounts.google.com and www.googleapis.com). Point the app at it with the system property
 * youtube.server=<url()>. The sign-in page is a plain stand-in: it consents at once and redirects
 * with a fresh code. The token endpoint does the OAuth 2 authorization_code and refresh_token
 * grants; the upload endpoint takes a multipart/related video upload with a live access token and
 * keeps the video and its metadata in a folder. Run alone: java stubs.servers.YouTubeServer [port] [folder]
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class YouTubeServer {
    private final HttpServer server;
    private final File folder;
    /** code -> redirect_uri it was issued for; each code is used once. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> accessTokens = new ConcurrentHashMap<>();

    public YouTubeServer(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/o/oauth2/auth", this::auth);
        server.createContext("/o/oauth2/token", this::token);
        server.createContext("/upload/youtube/v3/videos", this::upload);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The videos received so far, one file each (name: video id + ".mp4", metadata beside it as .json). */
    public File getFolder() {
        return folder;
    }

    private void auth(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String redirect = query.get("redirect_uri");
        if (redirect == null || !"code".equals(query.get("response_type")) || query.get("client_id") == null) {
            send(exchange, 400, error("invalid_request"));
            return;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, redirect);
        exchange.getResponseHeaders().set("Location", redirect + "?code=" + URLEncoder.encode(code, "UTF-8"));
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void token(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, error("invalid_request"));
            return;
        }
        Map<String, String> form = form(new String(readAll(exchange.getRequestBody()), "UTF-8"));
        String grant = form.get("grant_type");
        JSONObject answer = new JSONObject();
        if ("authorization_code".equals(grant)) {
            String redirect = form.get("code") == null ? null : codes.remove(form.get("code"));
            if (redirect == null || !redirect.equals(form.get("redirect_uri"))) {
                send(exchange, 400, error("invalid_grant"));
                return;
            }
            String refresh = UUID.randomUUID().toString();
            refreshTokens.put(refresh, Boolean.TRUE);
            answer.put("refresh_token", refresh);
        } else if ("refresh_token".equals(grant)) {
            if (form.get("refresh_token") == null || !refreshTokens.containsKey(form.get("refresh_token"))) {
                send(exchange, 400, error("invalid_grant"));
                return;
            }
        } else {
            send(exchange, 400, error("unsupported_grant_type"));
            return;
        }
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, Boolean.TRUE);
        answer.put("access_token", access);
        answer.put("token_type", "Bearer");
        answer.put("expires_in", 3600);
        send(exchange, 200, answer.toJSONString());
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")
                || !accessTokens.containsKey(authorization.substring(7))) {
            send(exchange, 401, apiError(401, "Invalid Credentials"));
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || type == null || !type.startsWith("multipart/related") || at < 0) {
            send(exchange, 400, apiError(400, "Expected a multipart/related upload"));
            return;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes("UTF-8");
        byte[][] parts = parts(body, delimiter);
        Object metadata = parts.length == 2 ? JSONValue.parse(new String(parts[0], "UTF-8")) : null;
        JSONObject snippet = metadata instanceof JSONObject ? (JSONObject) ((JSONObject) metadata).get("snippet") : null;
        if (snippet == null || snippet.get("title") == null || snippet.get("title").toString().trim().isEmpty()
                || parts[1].length == 0) {
            send(exchange, 400, apiError(400, "The video needs a title and a file"));
            return;
        }
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
        write(new File(folder, id + ".mp4"), parts[1]);
        JSONObject video = (JSONObject) metadata;
        video.put("id", id);
        video.put("kind", "youtube#video");
        write(new File(folder, id + ".json"), video.toJSONString().getBytes("UTF-8"));
        send(exchange, 200, video.toJSONString());
    }

    /** The bodies of a multipart message: each part's bytes after its blank header line. */
    private static byte[][] parts(byte[] body, byte[] delimiter) {
        java.util.List<byte[]> found = new java.util.ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            int next = indexOf(body, delimiter, start + delimiter.length);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            int end = next - 2; // the CRLF before the delimiter belongs to it
            found.add(java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(end, headersEnd + 4)));
            start = next;
        }
        return found.toArray(new byte[0][]);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static String error(String code) {
        JSONObject answer = new JSONObject();
        answer.put("error", code);
        return answer.toJSONString();
    }

    private static String apiError(int code, String message) {
        JSONObject inner = new JSONObject();
        inner.put("code", code);
        inner.put("message", message);
        JSONObject answer = new JSONObject();
        answer.put("error", inner);
        return answer.toJSONString();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File folder = new File(args.length > 1 ? args[1] : "target/youtube-server");
        YouTubeServer server = new YouTubeServer(port, folder);
        System.out.println("youtube.server=" + server.url() + " (videos in " + folder.getAbsolutePath() + ")");
    }
}
