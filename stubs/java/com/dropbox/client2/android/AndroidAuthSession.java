// Replacement for the Dropbox Core API v1 SDK: the app's session, linked once it holds an access token.
package com.dropbox.client2.android;

import android.content.Intent;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public final class AndroidAuthSession implements Session {
    private final AppKeyPair appKeyPair;
    private AccessTokenPair accessTokenPair;
    private String oauth2AccessToken;

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
        this(appKeyPair, type, null);
    }

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type, AccessTokenPair accessTokenPair) {
        this.appKeyPair = appKeyPair;
        this.accessTokenPair = accessTokenPair;
    }

    /** True when the sign-in screen has just handed back a token, a secret and a user id. */
    public static boolean authenticationSuccessful() {
        Intent result = AuthActivity.result;
        return result != null && result.getStringExtra("ACCESS_TOKEN") != null
                && result.getStringExtra("ACCESS_SECRET") != null && result.getStringExtra("UID") != null;
    }

    @Override
    public boolean isLinked() {
        return accessTokenPair != null || oauth2AccessToken != null;
    }

    /** Forgets the tokens and the sign-in screen's answer, so a later resume does not link again. */
    public void unlink() {
        accessTokenPair = null;
        oauth2AccessToken = null;
        AuthActivity.result = null;
    }

    public AppKeyPair getAppKeyPair() {
        return appKeyPair;
    }

    @Override
    public AccessTokenPair getAccessTokenPair() {
        return accessTokenPair;
    }

    public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
        this.accessTokenPair = accessTokenPair;
    }

    public void setOAuth2AccessToken(String token) {
        this.oauth2AccessToken = token;
    }
}
