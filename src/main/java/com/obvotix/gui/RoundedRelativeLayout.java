/*
 * Recolors and rounds the view's existing background at construction, taking a fill color and
 * corner radius from styled attributes, or from app color and dimension resources when unset.
 */
package com.obvotix.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvotix.explaineverything.R;
import com.obvotix.resources.Styleable;

public class RoundedRelativeLayout extends RelativeLayout
{
	public RoundedRelativeLayout(Context context)
	{
		this(context, null);
	}
	
	public RoundedRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Index 0 of this attribute set is read as the fill color and index 1 as the corner
		// radius.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, Styleable.ATTRS_7F010003, 0, 0);
		
		try
		{
			final int panelBackgroundColor = typedArray.getColor(0, context.getResources().getColor(R.color.videopuppet_panel_background_color));
			final int panelCornerRadius	= typedArray.getDimensionPixelSize(1, context.getResources().getDimensionPixelSize(R.dimen.popup_corner_radius));
			
			// mutate keeps these changes from reaching other users of the same background
			// resource; a missing or non-GradientDrawable background throws, the trace is printed
			// and the background stays as it was.
			GradientDrawable gd = (GradientDrawable) getBackground().mutate();
			gd.setColor(panelBackgroundColor);
			gd.setCornerRadius(panelCornerRadius);			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Recycled in finally so the TypedArray goes back even when applying the background
			// fails.
			typedArray.recycle();
		}
	}
}
