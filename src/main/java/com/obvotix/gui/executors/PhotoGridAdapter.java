package com.obvotix.gui.executors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvotix.explaineverything.R;

/**
 * Shows one grid cell for each entry in the static mediaUris array.
 */
@Deprecated
final class PhotoGridAdapter extends BaseAdapter {
    final ImportSourcePopup owner;

    private PhotoGridAdapter(ImportSourcePopup popup) {
        this.owner = popup;
    }

    public final int getCount() {
        return ImportSourcePopup.mediaUris.length;
    }

    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    /**
     * A new cell is inflated only when none is recycled; either way a thumbnail loader starts for
     * this position, and the cell's tag names the position so that a load still running for an
     * earlier one leaves it alone.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new View((Context) this.owner.contextRef.get());
            convertView = ((LayoutInflater) ((Context) this.owner.contextRef.get()).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_content_photo_custom_layout, (ViewGroup) null);
        }
        convertView.setTag(Integer.valueOf(position));
        // thumbnail is decoded off the UI thread
        new Thread(new ThumbnailLoaderTask(this, position, convertView)).start();
        return convertView;
    }
}
