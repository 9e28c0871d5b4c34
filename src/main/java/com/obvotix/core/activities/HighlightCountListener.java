package com.obvotix.core.activities;

/**
 * Listener interface for receiving highlight count callbacks from the WebView.
 */
interface HighlightCountListener {
    
    /**
     * Called when highlights are found in the WebView content.
     * 
     * @param count The number of matching highlights found
     */
    void onHighlightsFound(int count);
}
