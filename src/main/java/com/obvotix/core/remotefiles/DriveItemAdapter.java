/*
 * Binds DriveResource entries to grid cells inflated from tab_content_gdrive_item, reusing each
 * cell's ViewHolder when the grid recycles the cell. Each bind resets every view from the current
 * item, so nothing from the cell's previous item survives. That covers the name, the image and its
 * tint, the phone-only square badge color, the enabled marker, the per-position click listener and
 * the progress bar, which is shown only on the selected cell.
 */
package com.obvotix.core.remotefiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvotix.core.drive.DriveResource;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

public final class DriveItemAdapter extends GenericItemAdapter<DriveResource>
{
	public DriveItemAdapter(Context context)
	{
		super(context);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup group)
	{
		// The first parent group seen is kept in the inherited container field.
		if (container == null) {
			container = group;
		}
		
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.tab_content_gdrive_item, group, false);
			ViewHolder holder = new ViewHolder();
			holder.squareView = (ImageView)convertView.findViewById(R.id.grid_item_image);
			holder.loadedLabel = convertView.findViewById(R.id.grid_item_accept_icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.grid_item_text);
			holder.detailView = (TextView)convertView.findViewById(R.id.grid_item_loaded_label);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.grid_item_progress);
			// Phone layouts add a square badge sized to a third of ScreenLayout.screenBreadth, so
			// 1080 gives 360 by 360. Tablets never look it up, which is why badgeView is touched
			// only behind the same check.
			if (!DeviceUtils.isTablet()) {
				holder.badgeView = (ImageView)convertView.findViewById(R.id.imgvSquare);
				holder.badgeView.getLayoutParams().width = ScreenLayout.screenBreadth / 3;
				holder.badgeView.getLayoutParams().height = ScreenLayout.screenBreadth / 3;
			}
			convertView.setTag(holder);
		}
		
		// A new listener is set on every bind because a recycled cell would otherwise report its
		// old position.
		convertView.setOnClickListener(new DriveItemClickListener(this, position));
		ViewHolder holder = (ViewHolder)convertView.getTag();
		if (!DeviceUtils.isTablet()) {
			holder.badgeView.setBackgroundColor(getItem(position).color);
		}
		holder.nameView.setText(getItem(position).name);
		
		Bitmap bmp = getItem(position).bitmap;
		// The tint is only applied together with a bitmap. Without a bitmap, the recycled view
		// has its image and tint cleared.
		if (bmp != null) {
			holder.squareView.setImageBitmap(bmp);
			holder.squareView.setBackgroundColor(getItem(position).color);
		} else {
			holder.squareView.setImageDrawable(null);
			holder.squareView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		if (holder.loadedLabel != null) {
			if ((getItem(position)).isEnabled) {
				holder.loadedLabel.setVisibility(View.VISIBLE);
			} else {
				holder.loadedLabel.setVisibility(View.INVISIBLE);
			}
		}
		
		// With a negative selectedIndex, the progress bar is hidden.
		if (selectedIndex >= 0) {
			if (selectedIndex == position) {
				holder.progressBar.setVisibility(View.VISIBLE);
				// The inherited mode value is passed as the progress amount.
				holder.progressBar.setProgress(mode);
			} else {
				holder.progressBar.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.progressBar.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
}
