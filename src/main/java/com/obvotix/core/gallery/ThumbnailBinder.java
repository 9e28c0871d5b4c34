package com.obvotix.core.gallery;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Update the ImageView corresponding to the ProjectGridAdapter.
 * 
 *
 */
final class ThumbnailBinder implements Runnable
{

	final ProjectGridAdapter adapter;
	final FileListViewHolder holder;
	final Bitmap thumbnail;
	final String name;
	final String date;
        final String size;

    ThumbnailBinder(ProjectGridAdapter adapter, FileListViewHolder holder, Bitmap icon, String name, String date, String size)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.thumbnail = icon;
        this.name = name;
        this.date = date;
        this.size = size;
    }

    @Override
    public final void run()
    {
        // The thumbnail is set unconditionally. Each null text argument leaves its view's current
        // text as it was.
        holder.thumbnail.setImageBitmap(this.thumbnail);
        if (name != null) {
            holder.title.setText(name);
        }
        if (date != null) {
            // "00:00:00" hides the duration box but keeps its space (INVISIBLE) and blanks the
            // text. Any other value shows both.
            if (!"00:00:00".equals(date)) {
                // durationBox may be null, so it is checked before each use.
                if (holder.durationBox != null) {
                    holder.durationBox.setVisibility(View.VISIBLE);
                }
                holder.dateText.setText(date);
            } else {
                if (holder.durationBox != null) {
                    holder.durationBox.setVisibility(View.INVISIBLE);
                }
                holder.dateText.setText("");
            }
        }
        if (size != null)
            holder.size.setText(size);
    }

}
