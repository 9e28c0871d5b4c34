package com.obvotix.core.youtube;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the sign-in page in the WebView and catches its redirect to REDIRECT_URI, which carries the
 * outcome; the dispatcher reads it.
 */
public class OAuthWebViewClient extends WebViewClient {
    private final AuthResultDispatcher dispatcher;

    public OAuthWebViewClient(AuthResultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return dispatcher.dispatch(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        // Some WebViews load the redirect without asking shouldOverrideUrlLoading first.
        if (dispatcher.dispatch(url)) {
            view.stopLoading();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        dispatcher.onPageLoaded();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        dispatcher.onLoadFailed();
    }
}
