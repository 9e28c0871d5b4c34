/*
 * Click handler that opens the help activity's drawerLayout. Every clicked view behaves the same
 * way.
 */
package com.obvotix.core.activities;

import android.view.View;

final class MenuClickListener implements android.view.View.OnClickListener {

    final UserHelpActivity activity;
    
    MenuClickListener(UserHelpActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        // 8388613 is Gravity.END
        activity.drawerLayout.openDrawer(8388613);
    }
}
