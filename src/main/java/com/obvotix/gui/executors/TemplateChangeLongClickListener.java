/*
 * Opens the project template popup on a long press too. Returning false marks the long press as
 * not consumed.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class TemplateChangeLongClickListener implements View.OnLongClickListener {
    final SlideSorterPopup owner;

    TemplateChangeLongClickListener(SlideSorterPopup owner) {
        super();
        this.owner = owner;
    }

    public final boolean onLongClick(View view) {
        owner.showProjectTemplatePopup();
        return false;
    }
}
