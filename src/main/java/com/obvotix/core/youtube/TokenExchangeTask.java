package com.obvotix.core.youtube;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Exchanges the sign-in code for an access and a refresh token at the token endpoint (an OAuth 2
 * authorization_code grant) on the thread that runs it, and hands the result to the callback on
 * the main thread.
 * The server's address comes from the system property youtube.server; without it the Google hosts
 * are used.
 */
public class TokenExchangeTask implements Runnable {
    public static final String CLIENT_ID = "YOUR_CLIENT_ID.apps.googleusercontent.com";
    public static final String REDIRECT_URI = "http://localhost";

    private final String code;
    private final TokenCallback callback;

    public TokenExchangeTask(String code, TokenCallback callback) {
        this.code = code;
        this.callback = callback;
    }

    /**
     * Base address of the sign-in page and the token endpoint.
     */
    public static String accountsUrl() {
        return System.getProperty("youtube.server", "https://accounts.google.com");
    }

    /**
     * Base address of the upload endpoint.
     */
    public static String uploadUrl() {
        return System.getProperty("youtube.server", "https://www.googleapis.com");
    }

    @Override
    public void run() {
        final OAuthToken token = requestToken("grant_type=authorization_code&code=" + encode(code)
                + "&redirect_uri=" + encode(REDIRECT_URI), null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    callback.onTokenReceived(token);
                } else {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Posts one grant to the token endpoint. A refresh grant gets no new refresh token back, so
     * keptRefreshToken stands in when the answer has none.
     *
     * @return the tokens, or null when the server refuses or cannot be reached
     */
    static OAuthToken requestToken(String grant, String keptRefreshToken) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(accountsUrl() + "/o/oauth2/token").openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write((grant + "&client_id=" + encode(CLIENT_ID)).getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            JSONObject answer = new JSONObject(readAll(connection.getInputStream()));
            String accessToken = answer.optString("access_token", null);
            if (accessToken == null) {
                return null;
            }
            return new OAuthToken(accessToken, answer.optString("refresh_token", keptRefreshToken));
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
