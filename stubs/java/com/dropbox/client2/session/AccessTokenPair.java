// Replacement for the Dropbox Core API v1 SDK: the user's access token and secret.
package com.dropbox.client2.session;

public final class AccessTokenPair extends TokenPair {
    public AccessTokenPair(String key, String secret) {
        super(key, secret);
    }
}
