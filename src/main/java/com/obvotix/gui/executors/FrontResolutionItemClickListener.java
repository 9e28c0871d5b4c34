/*
 * Handles a tap in the front camera resolution list. It marks the tapped entry as selected in the
 * adapter and shows it as the label of the front camera button. It then makes both camera
 * resolution buttons visible again, hides the list and saves the choice to AppSettings.
 */
package com.obvotix.gui.executors;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.explaineverything.R;

final class FrontResolutionItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final PreferencesPanelView owner;
    final RecordResolutionAdapter adapter;

    FrontResolutionItemClickListener(PreferencesPanelView panelview, RecordResolutionAdapter resadapter) {
        super();
        owner = panelview;
        adapter = resadapter;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((ListView)parent).setSelection(position);
        adapter.setSelectedItem(adapter.getItem(position));
        Button button = (Button)owner.currentPage.findViewById(R.id.pref_frontcamera_resolution_button);
        button.setVisibility(View.VISIBLE);
        button.setText(adapter.getItem(position));
        owner.currentPage.findViewById(R.id.pref_backcamera_resolution_button).setVisibility(View.VISIBLE);
        owner.currentPage.findViewById(R.id.pref_frontcamera_resolution_list).setVisibility(View.GONE);
        // The saved value is read back from the adapter after setSelectedItem, so it matches the
        // label shown on the button.
        AppSettings.setCameraFrontCurrRes(adapter.getSelectedItem());
    }
}
