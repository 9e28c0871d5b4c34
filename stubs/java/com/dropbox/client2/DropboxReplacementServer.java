// Replacement for the Dropbox server (Core API v1, retired): one account whose files are kept in a local
// folder, the system property dropbox.server.dir (default <tmp>/dropbox-server). It hands out and checks
// access tokens, lists folders, serves files and thumbnails, keeps chunked uploads, and answers the
// OAuth 2 token call of RestUtils.
package com.dropbox.client2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.session.AccessTokenPair;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.NameValuePair;
import org.json.simple.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public final class DropboxReplacementServer {
    private static DropboxReplacementServer instance;
    private final File root;
    private final File tokens;
    private final Map<String, String> codes = new HashMap<>();

    private DropboxReplacementServer(File root) {
        this.root = root;
        this.tokens = new File(root, "tokens.properties");
        new File(root, "files").mkdirs();
        new File(root, "uploads").mkdirs();
    }

    public static synchronized DropboxReplacementServer get() {
        File root = new File(System.getProperty("dropbox.server.dir",
                new File(System.getProperty("java.io.tmpdir"), "dropbox-server").getPath()));
        if (instance == null || !instance.root.equals(root)) {
            instance = new DropboxReplacementServer(root);
        }
        return instance;
    }

    /** The user's folder on the server: files put here are what the app browses. */
    public File filesDir() {
        return new File(root, "files");
    }

    public String uid() {
        return "1";
    }

    /** The user approves the app: a new access token pair for it. */
    public synchronized AccessTokenPair authorize(String appKey) {
        AccessTokenPair pair = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        Properties all = loadTokens();
        all.setProperty(pair.key, pair.secret);
        saveTokens(all);
        return pair;
    }

    /** The OAuth 2 authorize page's answer once the user approves: a one-time code for the app. */
    public synchronized String issueCode(String appKey) {
        String code = UUID.randomUUID().toString();
        codes.put(code, appKey);
        return code;
    }

    synchronized void checkToken(AccessTokenPair pair) throws DropboxServerException {
        if (pair == null || !pair.secret.equals(loadTokens().getProperty(pair.key))) {
            throw new DropboxServerException(401, "Unauthorized");
        }
    }

    File file(String path) {
        return new File(filesDir(), path == null ? "" : path);
    }

    File newUpload() {
        return new File(root, "uploads/" + UUID.randomUUID());
    }

    /** Moves a finished upload to path; a name already taken gets " (n)" before its extension. */
    synchronized File commit(File upload, String path) throws DropboxServerException {
        File target = file(path);
        target.getParentFile().mkdirs();
        String name = target.getName();
        int dot = name.lastIndexOf('.');
        for (int n = 1; target.exists(); n++) {
            target = new File(target.getParentFile(), dot > 0
                    ? name.substring(0, dot) + " (" + n + ")" + name.substring(dot) : name + " (" + n + ")");
        }
        if (!upload.renameTo(target)) {
            throw new DropboxServerException(500, "Cannot store " + path);
        }
        return target;
    }

    byte[] thumbnail(String path, int size) throws DropboxServerException {
        File file = file(path);
        if (!file.isFile()) {
            throw new DropboxServerException(404, "Not Found");
        }
        String type = java.net.URLConnection.guessContentTypeFromName(file.getName());
        Bitmap bitmap = type != null && type.startsWith("image/") ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap == null) {
            throw new DropboxServerException(415, "Unsupported Media Type");
        }
        float scale = Math.min(1f, Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The HTTP calls: POST /oauth2/token exchanges a code for an access token. */
    synchronized HttpResponse handle(HttpUriRequest request) {
        Map<String, String> params = new HashMap<>();
        for (NameValuePair pair : URLEncodedUtils.parse(request.getURI(), StandardCharsets.UTF_8)) {
            params.put(pair.getName(), pair.getValue());
        }
        JSONObject body = new JSONObject();
        int status = 200;
        String clientId = params.get("client_id");
        if (!"POST".equals(request.getMethod()) || !request.getURI().getPath().endsWith("/oauth2/token")) {
            status = 404;
            body.put("error", "not_found");
        } else if (!"authorization_code".equals(params.get("grant_type")) || clientId == null
                || !clientId.equals(codes.remove(params.get("code")))) {
            status = 400;
            body.put("error", "invalid_grant");
        } else {
            String token = authorize(clientId).key;
            body.put("access_token", token);
            body.put("token_type", "bearer");
            body.put("uid", uid());
        }
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, status == 200 ? "OK" : "Error");
        response.setEntity(new StringEntity(body.toJSONString(), StandardCharsets.UTF_8));
        return response;
    }

    private Properties loadTokens() {
        Properties all = new Properties();
        if (tokens.exists()) {
            try (FileInputStream in = new FileInputStream(tokens)) {
                all.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return all;
    }

    private void saveTokens(Properties all) {
        try (FileOutputStream out = new FileOutputStream(tokens)) {
            all.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
