/*
 * Lists import or export sources from a list of keys, with one recycled row per key holding a
 * label, an icon and a button. The exporting flag, fixed at construction, picks both the row
 * layout and which ExportDestination icon set is used. A button click passes the row view to the
 * SourceClickCallback set through setListener.
 */
package com.obvotix.smartphones.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.sharing.ExportDestination;

import java.util.ArrayList;

public final class SourceListAdapter extends BaseAdapter {
    private final int longEms = 15;
    private final int shortEms = 6;
    private final int exportEms = 6;
    private Context context;
    private LayoutInflater inflater;
    SourceClickCallback listener;
    private ArrayList<String> sources;
    private boolean exporting;

    public SourceListAdapter(Context context, ArrayList<String> list, boolean exporting) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sources = list;
        this.exporting = exporting;
    }

    public final void setListener(SourceClickCallback callback) {
        this.listener = callback;
    }

    @Override
    public final int getCount() {
        // The list is held by reference, so added keys appear only after the adapter is notified.
        return this.sources.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    @SuppressLint("InflateParams")
    public final View getView(int position, View convertView, ViewGroup parent) {
        SourceListViewHolder listViewHolder = null;
        if (convertView == null) {
            listViewHolder = new SourceListViewHolder(this);
            // The layout is chosen only at inflation; since exporting never changes, recycled rows
            // always match it.
            if (exporting) {
                convertView = this.inflater.inflate(R.layout.lv_item_export_source, null);
            } else {
                convertView = this.inflater.inflate(R.layout.lv_item_source, null);
            }

            listViewHolder.nameView = ((TextView) convertView.findViewById(R.id.txtvSourceName));
            listViewHolder.iconView = ((ImageView) convertView.findViewById(R.id.imgvSourceIcon));
            listViewHolder.actionButton = ((Button) convertView.findViewById(R.id.btnSourceName));
            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (SourceListViewHolder) convertView.getTag();
        }

        // An empty localized label gets a minimum width of 0 ems, and any other label gets a
        // minimum of 6 ems whether or not its key is longer than 15 characters. Unlike setEms,
        // setMinEms lets long labels widen the view.
        if(ExportDestination.getLocalizedLabel(this.sources.get(position)).length() == 0) {
            listViewHolder.nameView.setMinEms(0);
        } else if(this.sources.get(position).length() > 15) {
            listViewHolder.nameView.setMinEms(6);
        } else {
            listViewHolder.nameView.setMinEms(6);
        }

        listViewHolder.nameView.setText(ExportDestination.getLocalizedLabel(this.sources.get(position)));
        // Exporting rows use the export icon for each key, and other rows use the plain source
        // icon.
        if(this.exporting) {
            listViewHolder.iconView.setImageResource(ExportDestination.getExportIconResource(this.sources.get(position)));
        } else {
            listViewHolder.iconView.setImageResource(ExportDestination.getIconResource(this.sources.get(position)));
        }

        // A fresh listener on each bind keeps the captured row view current for recycled rows.
        listViewHolder.actionButton.setOnClickListener(new SourceListClickListener(this, convertView));
        return convertView;
    }
}
