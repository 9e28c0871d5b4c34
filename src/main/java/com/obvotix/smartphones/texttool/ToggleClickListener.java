/*
 * Font label tap: closes every other panel, then shows or hides the font list.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final TextToolPanel host;

    ToggleClickListener(TextToolPanel host) {
        this.host = host;
    }

    public final void onClick(View view) {
        host.closeAllPanels();
        // Only GONE counts as hidden; an INVISIBLE list takes the hide branch.
        if (host.fontList.getVisibility() == View.GONE) {
            host.animateFontPopupIn();
        } else {
            host.animateFontPopupOut();
        }
    }
}
