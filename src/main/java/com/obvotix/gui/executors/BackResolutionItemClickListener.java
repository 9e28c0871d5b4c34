/*
 * Handles a tap on a row of the back camera resolution list. It marks the tapped value as selected
 * in the adapter, shows it on the resolution button, hides the list and stores the adapter's
 * selected item in AppSettings. The button and the list are both looked up in the owner's
 * currentPage, so that page must hold both views when a row is tapped.
 */
package com.obvotix.gui.executors;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.explaineverything.R;

final class BackResolutionItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final RecordResolutionAdapter adapter;
    final PreferencesPanelView owner;

    BackResolutionItemClickListener(PreferencesPanelView preferencespanelview, RecordResolutionAdapter recordresolutionadapter)
    {
        owner = preferencespanelview;
        adapter = recordresolutionadapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ((ListView)parent).setSelection(position);
        adapter.setSelectedItem(adapter.getItem(position));
        Button button = (Button)owner.currentPage.findViewById(R.id.pref_backcamera_resolution_button);
        // The button becomes visible as the list is set to GONE, so the two swap places on the
        // page.
        button.setVisibility(View.VISIBLE);
        button.setText(adapter.getItem(position));
        owner.currentPage.findViewById(R.id.pref_backcamera_resolution_list).setVisibility(View.GONE);
        AppSettings.setCameraBackCurrRes(adapter.getSelectedItem());
    }
}
