package com.obvotix.core.filebrowser;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows the Future Classroom login pages. Once a page is on screen its progress is hidden
 * (ResultListener.onFailure does that); the page after the login form (LOGIN_DO_URL) carries the
 * FTP settings, so its HTML is handed to the "HTMLOUT" bridge, FtpSettingsJsBridge.
 */
final class LoginWebViewClient extends WebViewClient
{
    final ResultListener listener;

    LoginWebViewClient(ResultListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        listener.onFailure();
        if (url != null && url.startsWith(FutureClassroomLogin.LOGIN_DO_URL))
        {
            view.loadUrl("javascript:window.HTMLOUT.showHTML(document.documentElement.outerHTML);");
        }
    }
}
