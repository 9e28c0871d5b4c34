/*
 * Edit button in normal mode: enters edit mode through onConnected, which swaps the menus and dims
 * the action buttons.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
    final SlideSorterPopup owner;

    EditClickListener(SlideSorterPopup owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        owner.onConnected();
    }
}
