package com.obvotix.gui.executors;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import com.obvotix.explaineverything.R;

import java.util.List;

final class ExportAppItemClickListener implements
        AdapterView.OnItemClickListener {
    final ExportProjectPopup _rp_this;
    final List          _rp_resolveInfos;

    ExportAppItemClickListener(ExportProjectPopup exportProjectPopup, List resInfo) {
        this._rp_this = exportProjectPopup;
        this._rp_resolveInfos = resInfo;
    }

    /**
     * pos is used directly as an index into the resolve info list, so the list and the adapter
     * must have the same order and length.
     */
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // store selected share target
        this._rp_this.selectedShareTarget = (ResolveInfo) this._rp_resolveInfos.get(pos);
        // Stores the chosen app and then clicks the export button, so a single tap starts the
        // share.
        this._rp_this.getContentView().findViewById(R.id.export_export_btn).performClick();
    }
}
