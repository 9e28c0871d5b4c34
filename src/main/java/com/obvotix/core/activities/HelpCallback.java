/*
 * Forwards each highlight count to the UI thread by posting a HelpCallbackRunnable through
 * runOnUiThread. That runnable then shows or dims the arrows.
 */
package com.obvotix.core.activities;

final class HelpCallback implements HighlightCountListener {

    final UserHelpActivity activity;
    
    HelpCallback(UserHelpActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onHighlightsFound(int i)
    {
        activity.runOnUiThread(new HelpCallbackRunnable(this, i));
    }
    
}
