/*
 * Tears down a hidden web view once its page has loaded. It detaches both clients, removes the
 * view from the owner's recorded container and from any other parent, then destroys it.
 */
package com.obvotix.core.analytics;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TemporaryWebViewClient extends WebViewClient
{
    final WebPageLoader owner;

    TemporaryWebViewClient(WebPageLoader owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning false lets the web view load every link or redirect itself.
        return false;
    }
    
    @Override
    public final void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        
        if(view != null)
        {
            view.setWebChromeClient(null);
            view.setWebViewClient(null);
            
            if(owner.container != null)
            {
                owner.container.removeView(view);
                // Clearing it means only the view created most recently can be taken out through
                // the owner's container.
                owner.container = null;
            }
            
            // Covers a view whose parent is not the recorded container, for example after the
            // owner's container was already cleared or replaced.
            if(view.getParent() instanceof ViewGroup)
                ((ViewGroup) view.getParent()).removeView(view);
            
            view.destroy();
        }
    }
}
