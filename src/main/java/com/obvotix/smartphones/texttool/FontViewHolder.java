/*
 * Caches a font row's label so that a recycled row can be rebound without looking the view up
 * again.
 */
package com.obvotix.smartphones.texttool;

import android.widget.TextView;

final class FontViewHolder 
{
	FontViewHolder(FontListAdapter owner) 
  	{
  			this.owner=owner;
  	}
	final FontListAdapter owner;
    public TextView label;
	
}
