/*
 * Feeds the category names into a list row layout and makes each row, when tapped, write its own
 * text into a given TextView through CategoryTextClickListener. YouTubeExportPopup builds this
 * adapter for the tablet category popup.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvotix.explaineverything.R;

final class CategoryArrayAdapter extends ArrayAdapter<String>
{
	final YouTubeExportPopup owner;
	TextView descriptionView = null;

    public CategoryArrayAdapter(YouTubeExportPopup owner, Context context, String[] values, TextView descriptionView )
	{
	    super(context, R.layout.youtube_export_category_listitem, values);
 	    this.owner = owner;
 	    this.descriptionView = descriptionView;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        View view = super.getView(position, convertView, parent);
		if(view != null){
			// A new listener is set on every call, so recycled rows also end up with a listener
			// tied to this adapter.
			view.setOnClickListener(new CategoryTextClickListener(this));
			}
		return view;
    }  
}
