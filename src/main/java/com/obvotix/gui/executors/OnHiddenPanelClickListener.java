package com.obvotix.gui.executors;

import android.view.View;

/**
 * Clicking the collapsed panel brings the source list back.
 */
final class OnHiddenPanelClickListener implements View.OnClickListener {
    final ImportSourcePopup owner;

    OnHiddenPanelClickListener(ImportSourcePopup popup) {
        this.owner = popup;
    }

    @Override
    public final void onClick(View view) {
        // 8 is View.GONE, so this acts only while the list is fully hidden.
        if (this.owner.sourcesList.getVisibility() == 8) {
            this.owner.showFromFileMode();
        }
    }
}
