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
     * A thumbnail loader starts only when a new cell is inflated. Recycled cells are returned as
     * they are.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new View((Context) this.owner.contextRef.get());
            convertView = ((LayoutInflater) ((Context) this.owner.contextRef.get()).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_content_photo_custom_layout, (ViewGroup) null);
            // thumbnail is decoded off the UI thread
            new Thread(new ThumbnailLoaderTask(this, position, convertView)).start();
        }
        return convertView;
    }
}
