/*
 * Opens the project-wide template popup when the sorter's template change button is tapped.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class TemplateChangeClickListener implements View.OnClickListener {
    final SlideSorterPopup owner;

    TemplateChangeClickListener(SlideSorterPopup owner) {
        super();
        this.owner = owner;
    }

    public final void onClick(View view) {
        owner.showProjectTemplatePopup();
    }
}
