/*
 * Handles a tap on a row of the share-app list. The tapped position picks the ResolveInfo at the
 * same index, which is stored as the popup's share target before the popup's export button is
 * clicked in code.
 */
package com.obvotix.gui.executors;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import com.obvotix.explaineverything.R;

import java.util.List;

final class ExportAppItemClickListener implements
        AdapterView.OnItemClickListener {
    final ExportProjectPopup popup;
    final List          resolveInfos;

    ExportAppItemClickListener(ExportProjectPopup exportProjectPopup, List resInfo) {
        this.popup = exportProjectPopup;
        this.resolveInfos = resInfo;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // store selected share target
        this.popup.selectedShareTarget = (ResolveInfo) this.resolveInfos.get(pos);
        // The target is stored first, so it is already set on the popup when the export button's
        // click handler runs.
        this.popup.getContentView().findViewById(R.id.export_export_btn).performClick();
    }
}
