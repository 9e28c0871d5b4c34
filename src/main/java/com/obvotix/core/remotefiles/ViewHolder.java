/*
 * Holder of public references to the views of one file grid cell: its root layout, thumbnail,
 * badge and square images, name, detail and title texts, loaded label and progress bar.
 */
package com.obvotix.core.remotefiles;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder {
    public RelativeLayout rootLayout;
    public ImageView thumbnailView;
    public ImageView badgeView;
    public ImageView squareView;
    public TextView nameView;
    public TextView detailView;
    public TextView titleView;
    public View loadedLabel;
    public ProgressBar progressBar;
}
