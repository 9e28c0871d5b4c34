/*
 * Click handler that closes the activity's popupWindow with an animated dismissal. The field is
 * read at click time rather than captured at construction.
 */
package com.obvotix.core.activities;

import android.view.View;

final class TextToolPopupCloseClickListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    TextToolPopupCloseClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.popupWindow.dismissAnimated(null);
    }
}
