/*
 * Reports events by loading a page in a web view that is never seen. Each open method builds the
 * page address and creates a zero-scaled web view laid out at screen size. It attaches that view
 * to the activity's home or slide root layout and loads the address. The view's
 * TemporaryWebViewClient holds this loader, so when the page finishes it removes the view through
 * the container field and destroys it. That field is shared by createWebView and the client, and
 * it refers only to the layout of the most recently created view.
 */
package com.obvotix.core.analytics;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

public final class WebPageLoader implements WebNavigator
{
    /**
     * Layout the latest web view was added to. It is set by createWebView and cleared by
     * TemporaryWebViewClient when a page finishes, and is package-private for that client.
     */
    ViewGroup container = null;

    public WebPageLoader()
    {

    }

    @Override
    public final void openTutorial()
    {
        WebView webview = createWebView();
        webview.loadUrl(UrlConstants.RUN_URL);
    }
    
    @Override
    public final void openHelp()
    {
        WebView webview = createWebView();
        webview.loadUrl(UrlConstants.HELP_URL);
    }
    
    @Override
    public final void openNewProject(String origin)
    {
        WebView webview = createWebView();
        // Address is RUN_URL followed by ?create_new_project= and the origin.
        webview.loadUrl(buildNewProjectUrl(origin));
        new StringBuilder("GoogleAnalyticsService Project created: ").append(buildNewProjectUrl(origin));
    }
    
    @Override
    public final void openImport(String origin, String contentType)
    {
        WebView webview = createWebView();
        // Origin is the query key and content type its value, so GDrive and Video give
        // ?GDrive=Video.
        webview.loadUrl(buildImportUrl(origin, contentType));
        new StringBuilder("GoogleAnalyticsService Export started for: ").append(buildImportUrl(origin, contentType));
    }
    
    @Override
    public final void openExport(String destination, String contentType)
    {
        WebView webview = createWebView();
        // Destination is the key and content type the value, so Dropbox and Image give
        // ?Dropbox=Image.
        webview.loadUrl(buildExportUrl(destination, contentType));
        new StringBuilder("GoogleAnalyticsService Export started for: ").append(buildExportUrl(destination, contentType));
    }

    // Creates an invisible web view and attaches it to the current root layout
    private WebView createWebView()
    {
        WebView temporaryWebview = createHiddenWebView();

        container = null;
        // Tries the home screen root first, then falls back to the slide root; one of the two must
        // exist in the current activity, or addView has no container.
        container = (ViewGroup) CoreServices.getInstance().getActivity().findViewById(R.id.home_screen_root_layout);
        if(container == null)
        {
            container = (ViewGroup) CoreServices.getInstance().getActivity().findViewById(R.id.slide_root_layout);
        }
        container.addView(temporaryWebview);

        return temporaryWebview;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createHiddenWebView()
    {
        final WebView temporaryWebview = new WebView(CoreServices.getInstance().getContext());
        final MCSize screenSize = DeviceUtils.getScreenSize();

        // Gives the view a screen-sized layout by hand, since it is added without layout params
        // and scaled to zero.
        temporaryWebview.layout(0, 0, (int) screenSize.mWidth, (int) screenSize.mHeight);
        // The client carries this loader so it can detach and destroy the view when loading ends.
        temporaryWebview.setWebViewClient(new TemporaryWebViewClient(this));
        temporaryWebview.getSettings().setJavaScriptEnabled(true);
        // Zero scale on both axes makes the view draw nothing while it still loads the page and
        // runs its scripts.
        temporaryWebview.setScaleX(0f);
        temporaryWebview.setScaleY(0f);

        return temporaryWebview;
    }


    private static String buildExportUrl(String destination, String contentType)
    {
        StringBuilder builder = new StringBuilder(UrlConstants.EXPORT_URL);
        // Both parts are appended exactly as given, with no encoding.
        builder.append('?').append(destination).append('=').append(contentType);

        return builder.toString();
    }

    private static String buildImportUrl(String origin, String contentType)
    {
        StringBuilder builder = new StringBuilder(UrlConstants.IMPORT_URL);
        builder.append('?').append(origin).append('=').append(contentType);

        return builder.toString();
    }

    private static String buildNewProjectUrl(String origin)
    {
        StringBuilder builder = new StringBuilder(UrlConstants.RUN_URL);
        builder.append('?').append(UrlConstants.CREATE_NEW_PROJECT_PARAM).append('=').append(origin);

        return builder.toString();
    }
}
