// Replacement for the Dropbox SDK's session base as OAuth2Flow uses it: the app's settings and the access token.
package com.dropbox.client2.oauth;

public class AuthSessionBase {
    private final OAuthConfig config;
    private String accessToken;

    public AuthSessionBase(OAuthConfig config) {
        this(config, null);
    }

    public AuthSessionBase(OAuthConfig config, String accessToken) {
        this.config = config;
        this.accessToken = accessToken;
    }

    public OAuthConfig getConfig() {
        return config;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
