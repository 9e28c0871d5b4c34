package com.obvotix.core.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpWebViewClient extends WebViewClient {

    final UserHelpActivity activity;
    
    HelpWebViewClient(UserHelpActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * searchOpened is static and shared by all instances; e.g. page#a loads twice, and the second
     * finish resets the flag.
     */
    @Override
    public final void onPageFinished(WebView view, String url)
    {
        // Pages with an anchor are loaded a second time; the flag stops a reload loop
        if (url.contains("#") && !UserHelpActivity.searchOpened)
        {
            activity.helpWebView.loadUrl(url);
            UserHelpActivity.searchOpened = true;
        } else
        {
            UserHelpActivity.searchOpened = false;
        }
    }
}
