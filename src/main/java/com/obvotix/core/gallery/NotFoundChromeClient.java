package com.obvotix.core.gallery;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Watches page titles and hides the view's container when a missing page is detected.
 */
final class NotFoundChromeClient extends WebChromeClient {
    final WelcomeGuideAdapter host;

    NotFoundChromeClient(WelcomeGuideAdapter host) {
        this.host = host;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Hide the web view's container when the page turns out to be missing
        if (title.contains("404 Not Found")) {
            // GONE rather than INVISIBLE, so the container also stops taking layout space.
            view.stopLoading();
            ((View) view.getParent()).setVisibility(View.GONE);
        }
    }
}
