/*
 * Replacement for the Google Drive v2 server, run on this machine. The user's Drive is a local folder:
 * a file's id is its path under that folder (Base64, URL-safe), the top folder is "root". It answers
 * the calls the app makes: files.list of one folder (q="'<id>' in parents and trashed = false"),
 * files.get (metadata), the download and thumbnail links those carry, and files.insert through a
 * resumable upload session (POST, then PUT chunks with Content-Range; 308 with Range until the last).
 * Every call needs a bearer token (the Play services sign-in stand-in hands them out). Point the app
 * at it with the preference GoogleDriveRootUrl = url() + "/". Run alone: java stubs.servers.DriveServer [port] [folder]
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class DriveServer {
    private static final String FOLDER_TYPE = "application/vnd.google-apps.folder";
    private static final Pattern PARENT_QUERY = Pattern.compile("'([^']*)' in parents");
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
    private final HttpServer server;
    private final File folder;
    private final File uploads;
    /** Upload session id -> its target (parent folder, title) and length. */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();

    public DriveServer(int port, File folder) throws IOException {
        this.folder = folder;
        this.uploads = new File(folder.getParentFile(), folder.getName() + ".uploads");
        folder.mkdirs();
        uploads.mkdirs();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/drive/v2/files", this::files);
        server.createContext("/upload/drive/v2/files", this::upload);
        server.createContext("/download/", exchange -> content(exchange, false));
        server.createContext("/thumbnail/", exchange -> content(exchange, true));
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The user's Drive: what is put here is listed; uploads land here. */
    public File getFolder() {
        return folder;
    }

    public static String idOf(String relativePath) {
        return relativePath.isEmpty() ? "root"
                : Base64.getUrlEncoder().withoutPadding().encodeToString(relativePath.getBytes(StandardCharsets.UTF_8));
    }

    private File fileOf(String id) {
        if ("root".equals(id)) {
            return folder;
        }
        String path;
        try {
            path = new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        File file = new File(folder, path);
        return path.contains("..") || !file.exists() ? null : file;
    }

    private String relative(File file) {
        return folder.toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
    }

    @SuppressWarnings("unchecked")
    private JSONObject metadata(File file) {
        String id = idOf(relative(file));
        JSONObject json = new JSONObject();
        json.put("kind", "drive#file");
        json.put("id", id);
        json.put("title", file.getName());
        json.put("explicitlyTrashed", false);
        if (file.isDirectory()) {
            json.put("mimeType", FOLDER_TYPE);
        } else {
            String name = file.getName();
            String type = URLConnection.guessContentTypeFromName(name);
            json.put("mimeType", type != null ? type : "application/octet-stream");
            if (name.lastIndexOf('.') > 0) {
                json.put("fileExtension", name.substring(name.lastIndexOf('.') + 1));
            }
            json.put("fileSize", String.valueOf(file.length()));
            json.put("downloadUrl", url() + "/download/" + id);
            if (type != null && type.startsWith("image/")) {
                json.put("thumbnailLink", url() + "/thumbnail/" + id);
            }
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    private void files(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        String path = exchange.getRequestURI().getPath();
        if (path.length() > "/drive/v2/files/".length()) {
            File file = fileOf(path.substring("/drive/v2/files/".length()));
            if (file == null) {
                send(exchange, 404, error(404, "File not found"));
            } else {
                send(exchange, 200, metadata(file));
            }
            return;
        }
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Matcher parent = PARENT_QUERY.matcher(query.getOrDefault("q", ""));
        File dir = parent.find() ? fileOf(parent.group(1)) : folder;
        if (dir == null || !dir.isDirectory()) {
            send(exchange, 404, error(404, "File not found"));
            return;
        }
        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 100;
        JSONArray items = new JSONArray();
        File[] children = dir.listFiles();
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (items.size() < max) {
                items.add(metadata(child));
            }
        }
        JSONObject list = new JSONObject();
        list.put("kind", "drive#fileList");
        list.put("items", items);
        send(exchange, 200, list);
    }

    /** The content of a file (honouring a Range header), or a JPEG of at most 220 pixels a side. */
    protected void content(HttpExchange exchange, boolean thumbnail) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        String path = exchange.getRequestURI().getPath();
        File file = fileOf(path.substring(path.lastIndexOf('/') + 1));
        if (file == null || !file.isFile()) {
            send(exchange, 404, error(404, "File not found"));
            return;
        }
        if (thumbnail) {
            BufferedImage image = ImageIO.read(file);
            if (image == null) {
                send(exchange, 404, error(404, "No thumbnail"));
                return;
            }
            double scale = Math.min(1.0, 220.0 / Math.max(image.getWidth(), image.getHeight()));
            BufferedImage thumb = new BufferedImage(Math.max(1, (int) (image.getWidth() * scale)),
                    Math.max(1, (int) (image.getHeight() * scale)), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = thumb.createGraphics();
            g.drawImage(image, 0, 0, thumb.getWidth(), thumb.getHeight(), null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(thumb, "jpg", out);
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            send(exchange, 200, out.toByteArray());
            return;
        }
        long length = file.length();
        long first = 0;
        long last = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        boolean partial = matcher != null && matcher.matches();
        if (partial) {
            first = Long.parseLong(matcher.group(1));
            if (!matcher.group(2).isEmpty()) {
                last = Math.min(last, Long.parseLong(matcher.group(2)));
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + length);
        }
        byte[] body = new byte[(int) Math.max(0, last - first + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(first);
            in.readFully(body);
        }
        send(exchange, partial ? 206 : 200, body);
    }

    protected void upload(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if (!"resumable".equals(query.get("uploadType"))) {
            send(exchange, 400, error(400, "Only resumable uploads are served"));
            return;
        }
        String sessionId = query.get("upload_id");
        if ("POST".equals(exchange.getRequestMethod()) && sessionId == null) {
            Object body = JSONValue.parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String length = exchange.getRequestHeaders().getFirst("X-Upload-Content-Length");
            if (!(body instanceof JSONObject) || ((JSONObject) body).get("title") == null || length == null) {
                send(exchange, 400, error(400, "Bad metadata"));
                return;
            }
            JSONObject meta = (JSONObject) body;
            String parentId = "root";
            Object parents = meta.get("parents");
            if (parents instanceof JSONArray && !((JSONArray) parents).isEmpty()) {
                parentId = String.valueOf(((JSONObject) ((JSONArray) parents).get(0)).get("id"));
            }
            File parent = fileOf(parentId);
            if (parent == null || !parent.isDirectory()) {
                send(exchange, 404, error(404, "Parent not found"));
                return;
            }
            String id = UUID.randomUUID().toString();
            sessions.put(id, new String[] {relative(parent), String.valueOf(meta.get("title")), length});
            exchange.getResponseHeaders().set("Location", url() + "/upload/drive/v2/files?uploadType=resumable&upload_id=" + id);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        String[] session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null || !"PUT".equals(exchange.getRequestMethod())) {
            send(exchange, 404, error(404, "No such upload"));
            return;
        }
        File part = new File(uploads, sessionId);
        long total = Long.parseLong(session[2]);
        String contentRange = exchange.getRequestHeaders().getFirst("Content-Range");
        Matcher matcher = contentRange == null ? null : CONTENT_RANGE.matcher(contentRange);
        if (matcher != null && matcher.matches()) {
            if (Long.parseLong(matcher.group(1)) != part.length()) {
                readAll(exchange.getRequestBody());
            } else {
                try (OutputStream out = new FileOutputStream(part, true)) {
                    out.write(readAll(exchange.getRequestBody()));
                }
            }
        } else {
            readAll(exchange.getRequestBody());
        }
        if (part.length() < total) {
            if (part.length() > 0) {
                exchange.getResponseHeaders().set("Range", "bytes=0-" + (part.length() - 1));
            }
            exchange.sendResponseHeaders(308, -1);
            exchange.close();
            return;
        }
        File target = new File(new File(folder, session[0]), session[1]);
        String name = session[1];
        int dot = name.lastIndexOf('.');
        for (int n = 1; target.exists(); n++) {
            target = new File(target.getParentFile(), dot > 0 ? name.substring(0, dot) + " (" + n + ")" + name.substring(dot) : name + " (" + n + ")");
        }
        if (!part.renameTo(target)) {
            send(exchange, 500, error(500, "Cannot store the file"));
            return;
        }
        sessions.remove(sessionId);
        send(exchange, 200, metadata(target));
    }

    private boolean authorized(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ") && authorization.length() > 7
                && !authorization.equals("Bearer null")) {
            return true;
        }
        readAll(exchange.getRequestBody());
        send(exchange, 401, error(401, "Login Required"));
        return false;
    }

    @SuppressWarnings("unchecked")
    private static JSONObject error(int code, String message) {
        JSONObject inner = new JSONObject();
        inner.put("code", code);
        inner.put("message", message);
        JSONObject json = new JSONObject();
        json.put("error", inner);
        return json;
    }

    private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, status, json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        DriveServer server = new DriveServer(args.length > 0 ? Integer.parseInt(args[0]) : 8091,
                new File(args.length > 1 ? args[1] : "drive-server"));
        System.out.println("Drive replacement server at " + server.url() + "/ serving " + server.getFolder().getAbsolutePath());
    }
}
