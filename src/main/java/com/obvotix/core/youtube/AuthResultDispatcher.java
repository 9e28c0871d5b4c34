package com.obvotix.core.youtube;

import android.net.Uri;

/**
 * Reads the sign-in page's redirect to REDIRECT_URI and tells the listener what it says: a code,
 * a refusal by the user, or an error.
 */
public class AuthResultDispatcher {
    private final AuthFlowListener listener;

    public AuthResultDispatcher(AuthFlowListener listener) {
        this.listener = listener;
    }

    /**
     * @return true when the url is the redirect and has been handled
     */
    public boolean dispatch(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        Uri redirect = Uri.parse(TokenExchangeTask.REDIRECT_URI);
        // The same host on another port (e.g. the sign-in page itself) is not the redirect.
        if (uri == null || !redirect.getScheme().equals(uri.getScheme())
                || !redirect.getHost().equals(uri.getHost()) || redirect.getPort() != uri.getPort()) {
            return false;
        }
        String code = uri.getQueryParameter("code");
        String error = uri.getQueryParameter("error");
        if (code != null && !code.isEmpty()) {
            listener.onCodeReceived(code);
        } else if ("access_denied".equals(error)) {
            listener.onAccessDenied();
        } else {
            listener.onError();
        }
        return true;
    }

    public void onPageLoaded() {
        listener.onPageLoaded();
    }

    public void onLoadFailed() {
        listener.onError();
    }
}
