/*
 * Builds the OAuth 2 authorization URL and trades the returned authorization code for an access
 * token. Call getAuthorizeUrl first so the user can approve the app, then pass the code they
 * receive to exchangeCodeForToken. That method posts the code, app key, app secret and redirect
 * URI to the token endpoint, parses the JSON reply, and stores the token in the inherited session
 * through setAccessToken before returning it.
 */
package com.dropbox.client2.oauth;

import com.dropbox.client2.RestUtils;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

/**
 * Holds OAuth 2 app config and an access token.
 */
public final class OAuth2Flow extends AuthSessionBase {
    public OAuth2Flow(OAuthConfig config)
    {
        super(config);
    }


    private OAuth2Flow(OAuthConfig config, String accessToken)
    {
        super(config, accessToken);
    }


    private String buildAuthorizeUrl()
    {
        return RestUtils.buildUrl("www.dropbox.com", "/oauth2/authorize", new String[]{"response_type", "code", "client_id", this.getConfig().appKey, "redirect_uri", null, "state", null});
    }



    public String getAuthorizeUrl()
    {
        return RestUtils.buildUrl("www.dropbox.com", "/oauth2/authorize", new String[]{"response_type", "code", "client_id", this.getConfig().appKey, "redirect_uri", null, "state", null});
    }


    /**
     * The second argument is sent as the redirect_uri parameter of the token request, whatever
     * value the caller passes.
     */
    public String exchangeCodeForToken(String code, String getAuthorizeUrl) {
        // A null code is rejected here, before any URL is built or any request is sent.
        if (code == null) {
            throw new IllegalArgumentException("\'code\' must not be null");
        } else {
            String url = RestUtils.buildUrl("api.dropbox.com", "/oauth2/token", new String[]{"grant_type", "authorization_code", "code", code, "client_id", this.getConfig().appKey, "client_secret", this.getConfig().appSecret, "redirect_uri", getAuthorizeUrl});
            HttpPost post = new HttpPost(url);
            HttpResponse response = RestUtils.execute(this, post);
            // The reply must parse to a JSON object or the Map cast fails; if it has no
            // access_token key, null is stored and returned.
            Map result = (Map)RestUtils.parseJson(response);
            String accessToken = (String)result.get("access_token");
            this.setAccessToken(accessToken);
            return accessToken;
        }
    }
}
