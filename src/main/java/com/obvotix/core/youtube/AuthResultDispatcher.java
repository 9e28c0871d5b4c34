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
        if (url == null || !url.startsWith(TokenExchangeTask.REDIRECT_URI)) {
            return false;
        }
        Uri uri = Uri.parse(url);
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
