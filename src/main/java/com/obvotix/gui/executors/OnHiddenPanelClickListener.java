/*
 * Click handler that sends the popup back to from-file mode, but only after ShowTabHostTask has
 * hidden the list with GONE.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class OnHiddenPanelClickListener implements View.OnClickListener {
    final ImportSourcePopup owner;

    OnHiddenPanelClickListener(ImportSourcePopup popup) {
        this.owner = popup;
    }

    @Override
    public final void onClick(View view) {
        // Acts only while the list is fully hidden (GONE).
        if (this.owner.sourcesList.getVisibility() == View.GONE) {
            this.owner.showFromFileMode();
        }
    }
}
