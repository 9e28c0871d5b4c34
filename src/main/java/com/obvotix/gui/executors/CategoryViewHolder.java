/*
 * Caches a list row's category TextView so CategoryListAdapter can refill recycled rows without
 * looking the view up again.
 */
package com.obvotix.gui.executors;

import android.widget.TextView;

final class CategoryViewHolder
{
	final CategoryListAdapter adapter;
	   TextView txtvCategory;
	   CategoryViewHolder(CategoryListAdapter adapter)
	   {
		   this.adapter = adapter;
	   }
}
