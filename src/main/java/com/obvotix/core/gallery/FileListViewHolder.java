/*
 * Holds references to one grid cell's views and its position; ThumbnailLoader passes it to the
 * adapter, and ThumbnailBinder writes loaded values into its views.
 */
package com.obvotix.core.gallery;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class FileListViewHolder
{
    final ProjectGridAdapter adapter;
    public FileListViewHolder(ProjectGridAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    TextView title;
    TextView dateText;
    TextView extra;
    TextView durationText;
    int position;
    TextView detail;
    ImageView thumbnail;
    ImageView icon;
    FrameLayout durationBox;
}
