package com.obvotix.core.activities;

import android.webkit.JavascriptInterface;

/**
 * JavaScript bridge interface for UserHelpActivity.
 * Allows JavaScript code running in the WebView to communicate with the Java code.
 */
final class UserHelpJsBridge {
    
    /** Reference to the parent activity */
    final UserHelpActivity activity;
    
    /** Listener for highlight count callback */
    private HighlightCountListener listener;

    /**
     * Constructor for UserHelpJsBridge.
     * 
     * @param activity The parent UserHelpActivity
     */
    UserHelpJsBridge(UserHelpActivity activity) {
        this.activity = activity;
    }

    /**
     * JavaScript interface method to receive found highlight count from the WebView.
     * A value that is not a number is reported as 0.
     * 
     * @param count String representation of the number of search results found
     */
    @JavascriptInterface
    public final void sendFoundHighlights(String count) {
        // Counts that arrive while no listener is set are dropped. Methods marked
        // JavascriptInterface run on a WebView thread, not the UI thread, so the listener is
        // called on that thread.
        if (listener != null) {
            try {
                // A null count also throws NumberFormatException, so it is reported as 0 too.
                listener.onHighlightsFound(Integer.parseInt(count));
            } catch (NumberFormatException error) {
                listener.onHighlightsFound(0);
            }
        }
    }

    /**
     * Sets a listener to receive highlight count callbacks.
     * 
     * @param listener The listener to set
     */
    public final void setHighlightListener(HighlightCountListener listener) {
        this.listener = listener;
    }
}
