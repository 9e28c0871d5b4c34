/*
 * Writes one already-loaded thumbnail, name, duration and date into a cell's views. Because it
 * changes views, it has to run on the thread that owns them.
 */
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
	final String duration;
        final String date;

    ThumbnailBinder(ProjectGridAdapter adapter, FileListViewHolder holder, Bitmap thumbnail, String name, String duration, String date)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.thumbnail = thumbnail;
        this.name = name;
        this.duration = duration;
        this.date = date;
    }

    @Override
    public final void run()
    {
        // The bitmap is always set, but a null name, duration or date leaves whatever text the
        // recycled views already show.
        holder.thumbnail.setImageBitmap(this.thumbnail);
        if (name != null) {
            holder.title.setText(name);
        }
        if (duration != null) {
            // A zero timecode hides the box with INVISIBLE, which keeps its layout space. The text
            // is also blanked so that a previous cell's value is not left behind.
            if (!"00:00:00".equals(duration)) {
                // durationBox may be absent from a layout, hence the null checks, while
                // durationText is used without a check.
                if (holder.durationBox != null) {
                    holder.durationBox.setVisibility(View.VISIBLE);
                }
                holder.durationText.setText(duration);
            } else {
                if (holder.durationBox != null) {
                    holder.durationBox.setVisibility(View.INVISIBLE);
                }
                holder.durationText.setText("");
            }
        }
        if (date != null)
            holder.dateText.setText(date);
    }

}
