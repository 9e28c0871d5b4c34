/*
 * Handles a tap on a row of the source list. The row's position yields a source type name, whose
 * index selects the matching tab before the popup records the selected type.
 */
package com.obvotix.gui.executors;

import android.view.View;

import com.obvotix.smartphones.adapters.SourceClickCallback;
import com.obvotix.smartphones.sharing.ExportDestination;

final class TabItemClickListener implements SourceClickCallback {
    final ImportSourcePopup owner;

    TabItemClickListener(ImportSourcePopup popup) {
        this.owner = popup;
    }

    @Override
    public final void onSourceClick(View item) {
        int position = this.owner.sourcesList.getPositionForView(item);
        int idx = ExportDestination.getIndex((String) this.owner.sourceTypes.get(position));
        this.owner.tabHost.setCurrentTab(idx);
        this.owner.selectSourceType((String) this.owner.sourceTypes.get(position));
    }
}
