/*
 * Opens the owner's template change popup anchored at the row view captured in getView, not at the
 * clicked button.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class SlideTemplateChangeClickListener implements View.OnClickListener
{
    final SlideSorterAdapter adapter;
    final View anchor;

    SlideTemplateChangeClickListener(SlideSorterAdapter adapter, View anchor) {
        this.adapter = adapter;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.owner.showTemplateChangePopup(this.anchor);
    }
}
