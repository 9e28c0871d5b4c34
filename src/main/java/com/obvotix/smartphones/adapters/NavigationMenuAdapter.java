/*
 * Fills a navigation ListView from an array of label strings. The row count follows the array
 * length. Each row shows its label and an icon that MoreMenuItems looks up from that same label
 * text.
 */
package com.obvotix.smartphones.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.sharing.MoreMenuItems;

public final class NavigationMenuAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private String[] labels;

	public NavigationMenuAdapter(Context context, String [] labels) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.labels = labels;
	}

	@Override
	public final int getCount() {
		return labels.length;
	}	
	
	@Override
	public final Object getItem(final int position) {
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, View view, final ViewGroup parent) {
		MenuViewHolder menuHolder = null;
		// New rows are inflated once and keep a MenuViewHolder in their tag. Recycled rows reuse
		// the holder, so only the text and icon are reset for each position.
		if (view == null) {
			menuHolder = new MenuViewHolder();
			view = inflater.inflate(R.layout.lv_item_navigation_menu, null);
			menuHolder.label = (TextView) view.findViewById(R.id.txtvMenuName);
			menuHolder.icon = (ImageView) view.findViewById(R.id.imgvMenuIcon);

			view.setTag(menuHolder);
		} else {
			menuHolder = (MenuViewHolder) view.getTag();
		}

		menuHolder.label.setText(labels[position]);
		// The icon is chosen by the label string itself, not by the row position.
		menuHolder.icon.setImageResource(MoreMenuItems.getMenuIcon(labels[position]));

		return view;
	}

} // END CLASS NavigationMenuAdapter
