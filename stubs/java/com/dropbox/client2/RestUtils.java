// Replacement for the Dropbox SDK's REST helper as OAuth2Flow calls it: builds the call's URL and hands the
// request to the replacement server on this machine (DropboxReplacementServer) instead of Dropbox's hosts.
package com.dropbox.client2;

import com.dropbox.client2.oauth.AuthSessionBase;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONValue;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class RestUtils {
    private RestUtils() {
    }

    /** https://host/path?k=v&..., params holding name, value pairs; a null value leaves its pair out. */
    public static String buildUrl(String host, String path, String[] params) {
        StringBuilder url = new StringBuilder("https://").append(host).append(path);
        char separator = '?';
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] != null) {
                    url.append(separator).append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                            .append(URLEncoder.encode(params[i + 1], "UTF-8"));
                    separator = '&';
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    public static HttpResponse execute(AuthSessionBase session, HttpUriRequest request) {
        return DropboxReplacementServer.get().handle(request);
    }

    public static Object parseJson(HttpResponse response) {
        try {
            return JSONValue.parse(EntityUtils.toString(response.getEntity(), "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
