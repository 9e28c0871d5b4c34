package com.obvotix.core.youtube;

import java.io.Serializable;

/**
 * The tokens the token endpoint gives for a sign-in code. It travels in an Intent extra, so it is
 * Serializable.
 */
public class OAuthToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String accessToken;
    private final String refreshToken;

    public OAuthToken(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
