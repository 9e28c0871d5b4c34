package com.obvotix.gui.executors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvotix.explaineverything.R;

/**
 * Grid adapter over the static photoUris. Each item shown starts a thread that decodes its
 * thumbnail off the UI thread.
 */
@Deprecated
final class ThumbnailAdapter extends BaseAdapter
{
    final InsertObjectPopup outer;

    private ThumbnailAdapter(InsertObjectPopup popup)
    {
        this.outer = popup;
    }

    @Override
    public final int getCount()
    {
        return InsertObjectPopup.photoUris.length;
    }

    @Override
    public final Object getItem(int position)
    {
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return (long)position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;
        // A new view is inflated only when none is recycled; either way this position's thumbnail
        // is loaded into it, and its tag names the position so that a load still running for an
        // earlier one leaves it alone.
        if (convertView == null)
        {
            // The constructed View is discarded.
            new View((Context) this.outer.contextRef.get());
            itemView = ((LayoutInflater) ((Context) this.outer.contextRef.get()).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_content_photo_custom_layout, null);
        }
        itemView.setTag(Integer.valueOf(position));
        (new Thread(new ThumbnailLoader(this, position, itemView))).start();

        return itemView;
    }
}
