package com.obvotix.core.youtube;

/**
 * Receives the result of a TokenExchangeTask.
 */
public interface TokenCallback {
    void onTokenReceived(OAuthToken token);

    /**
     * The exchange failed: no answer, or the server refused the code.
     */
    void onError();
}
