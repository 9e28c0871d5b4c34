/*
 * Handles a click on a view inside the share-app list. The view is mapped to its list position,
 * and that position picks the ResolveInfo stored as the popup's share target. The popup's export
 * button is then clicked in code.
 */
package com.obvotix.gui.executors;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.adapters.SourceArrayCallback;

import java.util.List;

final class ExportAppViewClickListener implements SourceArrayCallback {

    final ExportProjectPopup popup;
    final List          resolveInfos;
    final ListView      listView;

    ExportAppViewClickListener(ExportProjectPopup exportProjectPopup, ListView _listView, List resInfo) {
        this.popup = exportProjectPopup;
        this.listView = _listView;
        this.resolveInfos = resInfo;
    }

    @Override
    public final void onSourceClick(View mView) {
        // The position indexes resolveInfos directly, so the list rows and the ResolveInfo list
        // must be in the same order.
        int pos = this.listView.getPositionForView(mView);
        // store selected share target
        this.popup.selectedShareTarget = (ResolveInfo) this.resolveInfos.get(pos);
        this.popup.getContentView().findViewById(R.id.export_export_btn).performClick();
    }
}
