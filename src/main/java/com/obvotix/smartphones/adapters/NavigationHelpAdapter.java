/*
 * Shows help-menu entries as an outline in a ListView. Main entries are shown as plain text and
 * other entries get a "- " prefix. Spacing depends on the type of the next item: a divider is
 * shown when the next item is a main entry, and the top margin is dropped when either neighbour is
 * a sub-item. Only MAIN and MENU types are compared, so any other pairing, or the last row, takes
 * the default.
 */
package com.obvotix.smartphones.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.menu.MenuItem;
import com.obvotix.smartphones.menu.MenuType;

import java.util.ArrayList;

public final class NavigationHelpAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList<MenuItem> items;

	public NavigationHelpAdapter(Context context, ArrayList<MenuItem> items) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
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
		HelpViewHolder holder = null;
		// A recycled row carries its HelpViewHolder as its tag, so findViewById runs only when a
		// row is first inflated.
		if (view == null) {
			holder = new HelpViewHolder();
			view = inflater.inflate(R.layout.lv_item_navigation_help, null);
			holder.label = (TextView) view.findViewById(R.id.txtvMenuName);
			holder.divider = view.findViewById(R.id.vDivider);

			view.setTag(holder);
		} else {
			holder = (HelpViewHolder) view.getTag();
		}

		// Every field is set on each call because a recycled view still holds the previous row's
		// text, divider and margins.
		if (items.get(position).getType() == MenuType.MENU_MAIN) {
			holder.label.setText(items.get(position).getText());
		} else {
			holder.label.setText("- " + items.get(position).getText());
		}

		// The divider is set to INVISIBLE rather than GONE, so every row keeps the same height.
		if (isSectionBreakAfter(position)) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.INVISIBLE);
		}

		// The top margin becomes 0 unless the row is last or is a main entry followed by another
		// main entry. In those two cases it copies the bottom margin. For [MAIN, MENU, MAIN], rows
		// 0 and 1 get 0 and row 2 gets its bottom margin.
		if (isSubItemAfter(position)) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.label.getLayoutParams();
			params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
			holder.label.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.label.getLayoutParams();
			params.setMargins(params.leftMargin, params.bottomMargin, params.rightMargin, params.bottomMargin);
			holder.label.setLayoutParams(params);
		}

		return view;
	}

	/**
	 * True for MAIN→MAIN and MENU→MAIN, meaning a section closes before the next main entry. False
	 * for the last row and for every other pairing.
	 */
	private boolean isSectionBreakAfter(int position) {
		if (position + 1 < items.size()) {
			if (items.get(position).getType() == MenuType.MENU_MAIN && items.get(position + 1).getType() == MenuType.MENU_MAIN) {
				return true;
			} else if (items.get(position).getType() == MenuType.MENU_MAIN && items.get(position + 1).getType() == MenuType.MENU) {
				return false;
			} else if (items.get(position).getType() == MenuType.MENU && items.get(position + 1).getType() == MenuType.MENU) {
				return false;
			} else if (items.get(position).getType() == MenuType.MENU && items.get(position + 1).getType() == MenuType.MENU_MAIN) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when this item or the next is a MENU entry. False for MAIN→MAIN and for the last row.
	 */
	private boolean isSubItemAfter(int position) {
		if (position + 1 < items.size()) {
			if (items.get(position).getType() == MenuType.MENU_MAIN && items.get(position + 1).getType() == MenuType.MENU_MAIN) {
				return false;
			} else if (items.get(position).getType() == MenuType.MENU_MAIN && items.get(position + 1).getType() == MenuType.MENU) {
				return true;
			} else if (items.get(position).getType() == MenuType.MENU && items.get(position + 1).getType() == MenuType.MENU) {
				return true;
			} else if (items.get(position).getType() == MenuType.MENU && items.get(position + 1).getType() == MenuType.MENU_MAIN) {
				return true;
			}
		}
		return false;
	}

} // END CLASS NavigationHelpAdapter
