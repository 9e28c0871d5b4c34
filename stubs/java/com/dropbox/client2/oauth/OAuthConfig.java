// Replacement for the Dropbox SDK's OAuth settings as OAuth2Flow reads them: the app's key and secret.
package com.dropbox.client2.oauth;

public final class OAuthConfig {
    public final String appKey;
    public final String appSecret;

    public OAuthConfig(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
}
