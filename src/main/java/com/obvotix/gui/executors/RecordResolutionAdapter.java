/*
 * List adapter for resolution strings that inflates rows from the record-resolution item layout
 * and caches each row's text view in a ResolutionViewHolder stored as the view's tag. It also
 * keeps a selected item string that only its getter and setter touch; getView does not mark it.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvotix.explaineverything.R;

import java.util.List;

final class RecordResolutionAdapter extends ArrayAdapter<String> {
    final PreferencesPanelView owner;
    private String selectedItem = null;

    public RecordResolutionAdapter(PreferencesPanelView owner, Context context, List list) {
        // The same layout and text id go to ArrayAdapter, which builds drop-down rows from them
        // since getDropDownView is not overridden here.
        super(context, R.layout.app_preferences_recordres_listitem, R.id.pref_recordres_tview, list);
        this.owner = owner;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        ResolutionViewHolder viewHolder;
        if (convertView == null) {
            inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.app_preferences_recordres_listitem, parent, false);
            viewHolder = new ResolutionViewHolder(this, (byte) 0);
            viewHolder.label = (TextView) convertView.findViewById(R.id.pref_recordres_tview);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row must have been created by this method, since its tag is cast to the
            // holder.
            viewHolder = (ResolutionViewHolder) convertView.getTag();
        }

        viewHolder.label.setText(this.getItem(position));
        return convertView;
    }

    public final String getSelectedItem() {
        return this.selectedItem;
    }

    public final void setSelectedItem(String itemDescription) {
        this.selectedItem = itemDescription;
    }
}
