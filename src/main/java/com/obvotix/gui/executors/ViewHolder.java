/*
 * Caches the five child views of one save-list row. SaveProjectListAdapter.getView fills them once
 * when it inflates the row and reads them back from the view's tag afterwards.
 */
package com.obvotix.gui.executors;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder
{
	public TextView nameView;
	public TextView dateView;
	public TextView folderView;
	public RelativeLayout itemContainer;
	public RelativeLayout folderContainer;
    final SaveProjectListAdapter adapter;

    public ViewHolder(SaveProjectListAdapter saveprojectlistadapter) {
    	adapter = saveprojectlistadapter;
    }
}
