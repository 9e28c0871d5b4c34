/*
 * A WebViewClient for the welcome guide whose error callback is left empty, so page load failures
 * get no handling in this class.
 */
package com.obvotix.core.gallery;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SilentWebViewClient extends WebViewClient {
    final WelcomeGuideAdapter host;

    SilentWebViewClient(WelcomeGuideAdapter host) {
        this.host = host;
    }

    // Load errors are ignored.
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
