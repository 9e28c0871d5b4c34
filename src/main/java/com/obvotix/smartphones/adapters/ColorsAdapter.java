/*
 * Feeds a list with an endless strip of rows that alternate between two bitmaps. The constructor
 * reads the screen height once. Each row's image is sized to the tool width from ScreenLayout and
 * to that height, and getView recycles rows through ColorViewHolder.
 */
package com.obvotix.smartphones.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

public final class ColorsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int height;
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;

    public ColorsAdapter(Context context, Bitmap bitmap1, Bitmap bitmap2) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context is cast to Activity to reach the window manager, so passing any other
        // Context throws ClassCastException.
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        this.height = point.y;

        this.firstBitmap = bitmap1;
        this.secondBitmap = bitmap2;
    }

    @Override
    public final int getCount() {
        // A count of Integer.MAX_VALUE lets the list scroll practically without end; getItem and
        // getItemId carry no data because a row depends only on the parity of its position.
        return Integer.MAX_VALUE;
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
    public final View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ColorViewHolder(this);
            convertView = this.inflater.inflate(R.layout.lv_item_colors, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.imgvFirst);
            // Sizing happens only when a row is first inflated; recycled rows keep these
            // dimensions.
            viewHolder.image.getLayoutParams().width = ScreenLayout.toolHeight;
            viewHolder.image.getLayoutParams().height = this.height;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ColorViewHolder) convertView.getTag();
        }

        // Even positions show the first bitmap and odd ones the second, so position 4 gives
        // firstBitmap and position 7 gives secondBitmap.
        if (position % 2 == 0) {
            viewHolder.image.setImageBitmap(this.firstBitmap);
        } else {
            viewHolder.image.setImageBitmap(this.secondBitmap);
        }

        return convertView;
    }
}
