/*
 * Lists export destinations from a fixed array of source keys, with one recycled row per key
 * holding a label, an icon and a button. Labels and icons come from ExportDestination by key. A
 * button click is passed, together with the whole row view, to whichever SourceArrayCallback was
 * set through setListener.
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

public final class SourceArrayAdapter extends BaseAdapter {
    private final int longEms = 15;
    private final int shortEms = 6;
    private final int mediumEms = 8;
    private Context context;
    private LayoutInflater inflater;
    SourceArrayCallback listener;
    private String[] sources;

    public SourceArrayAdapter(Context context, String[] array) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sources = array;
    }

    public final void setListener(SourceArrayCallback callback) {
        this.listener = callback;
    }

    @Override
    public final int getCount() {
        return this.sources.length;
    }

    @Override
    public final Object getItem(int position) {
        // getItem and getItemId return no data; callers identify a row through the view handed to
        // the callback.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    @SuppressLint("InflateParams")
    public final View getView(int position, View convertView, ViewGroup parent) {
        SourceArrayViewHolder arrayViewHolder = null;
        if (convertView == null) {
            arrayViewHolder = new SourceArrayViewHolder(this);
            convertView = this.inflater.inflate(R.layout.lv_item_export_source, null);
            arrayViewHolder.nameView = ((TextView) convertView.findViewById(R.id.txtvSourceName));
            arrayViewHolder.actionButton = ((Button) convertView.findViewById(R.id.btnSourceName));
            arrayViewHolder.iconView = ((ImageView) convertView.findViewById(R.id.imgvSourceIcon));
            convertView.setTag(arrayViewHolder);
        } else {
            arrayViewHolder = (SourceArrayViewHolder) convertView.getTag();
        }

        // The label width in ems depends on the key: an empty localized label gets 0 ems, a key
        // longer than 15 characters gets 8, and any other key gets 6. For example, a 20-character
        // key gives 8 ems, because the test uses the raw key length rather than the label's
        // length.
        if(ExportDestination.getLocalizedLabel(this.sources[position]).length() == 0) {
            arrayViewHolder.nameView.setEms(0);
        } else if(this.sources[position].length() > 15) {
            arrayViewHolder.nameView.setEms(8);
        } else {
            arrayViewHolder.nameView.setEms(6);
        }

        arrayViewHolder.nameView.setText(ExportDestination.getLocalizedLabel(this.sources[position]));
        arrayViewHolder.iconView.setImageResource(ExportDestination.getExportIconResource(this.sources[position]));
        // A new click listener is made on every bind so it always carries the current row view,
        // including when the row is recycled.
        arrayViewHolder.actionButton.setOnClickListener(new SourceArrayClickListener(this, convertView));
        return convertView;
    }
}
