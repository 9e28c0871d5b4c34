/*
 * A ViewGroup that stacks each visible child over its whole area from the top-left corner.
 * onMeasure measures the children against a spec no smaller than ScreenLayout's scaled content
 * size, while the view itself takes exactly the incoming spec sizes. onLayout then stretches each
 * visible direct child to the full bounds and places a visible child's own children at its origin
 * at their measured sizes. Only SlideLayoutParams pass checkLayoutParams, and the generate methods
 * create or convert params so that added children do.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.smartphones.display.ScreenLayout;

public class SlideView extends ViewGroup
{
	String className = getClass().toString();
	
	private int spacing = 0;
	
	/**
	 * Children added without params get wrap-content SlideLayoutParams.
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams()
	{
		return new SlideLayoutParams(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Used when children are inflated from XML attributes.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return new SlideLayoutParams(this,getContext(),attrs);
	}
	
	 /**
	  * The conversion keeps only width and height; any other fields of the source params are not
	  * carried over.
	  */
	 @Override
	 protected LayoutParams generateLayoutParams(LayoutParams p)
	 {
		 return new SlideLayoutParams(this, p.width, p.height);
	 }
	 
	 /**
	  * Returning false for other types makes ViewGroup replace them through
	  * generateLayoutParams(LayoutParams) when a child is added.
	  */
	 @Override
	 protected boolean checkLayoutParams(LayoutParams p)
	 {
		 return p instanceof SlideLayoutParams;
	 }
 
	private SlideLayoutParams createDefaultLayoutParams()
	{
		return new SlideLayoutParams(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	private SlideLayoutParams createLayoutParams(AttributeSet attrs)
	{
		return new SlideLayoutParams(this,getContext(),attrs);
	}
	
	 private SlideLayoutParams createLayoutParamsFrom(LayoutParams p)
	 {
		 return new SlideLayoutParams(this, p.width, p.height);
	 }

	private SlideView(Context context)
	{
		super(context);
	}
	
	public SlideView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public SlideView(Context context, AttributeSet attrs,int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	 @Override
	 public void requestLayout() {
		 super.requestLayout();
	 }
	@Override
	protected void onMeasure(int widthMes,int heightMes)
	{
		new StringBuilder("widthMes = ").append(widthMes).append(" heightMes = ").append(heightMes);
		
		// widthMes and heightMes are packed MeasureSpec ints; the larger of the spec's size and the
		// scaled content size, with the spec's mode, is passed to measureChild as the parent spec.
		final int width  = MeasureSpec.makeMeasureSpec(Math.max(ScreenLayout.getScaledContentWidth() , MeasureSpec.getSize(widthMes)), MeasureSpec.getMode(widthMes));
		// Example: with an exact height spec of 800 and a scaled content height of 1200, the
		// children are measured against an exact 1200, so they can be taller than this view.
		final int height = MeasureSpec.makeMeasureSpec(Math.max(ScreenLayout.getScaledContentHeight(),MeasureSpec.getSize(heightMes)), MeasureSpec.getMode(heightMes));
		
		new StringBuilder("width = ").append(width).append(" height = ").append(height);
		
		final int count = this.getChildCount();
		View child;
		
		for(int i = 0; i < count; i++)
		{
			child = this.getChildAt(i);
			// measureChild subtracts this view's padding from the enlarged specs and applies each
			// child's own width and height params.
			measureChild(child, width, height);
			
			logViewInfo(child);
			
		}
		
		// Own size is the sizes of the incoming specs; children never affect it.
		setMeasuredDimension(MeasureSpec.getSize(widthMes),MeasureSpec.getSize(heightMes));
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		
		// Children are placed in this view's own coordinates, so only the size is needed and
		// layout starts at 0,0.
		final int width =  (r - l);
		final int height = (b - t); 
		
		View child;
		
		for(int i = 0; i < this.getChildCount(); i++)
		{
			child = this.getChildAt(i);
			
			logViewInfo(child);
			
			if(child.getVisibility() == View.VISIBLE)
			{
				// Each visible child fills the whole view whatever its measured size; invisible
				// and gone children keep their previous bounds.
				child.layout( 0,0,width ,height );
				// Grandchildren are positioned after their parent's own layout call, so these
				// bounds replace whatever that parent gave them.
				if(ViewGroup.class.isAssignableFrom(child.getClass()))
				{
					ViewGroup vg = (ViewGroup)child;
					logViewInfo(vg);
					for(int innerI = 0; innerI < vg.getChildCount(); innerI++)
					{

						// The outer loop reads child again by index on each pass, so reusing the
						// variable here does not disturb it.
						child = vg.getChildAt(innerI);
						if(child.getVisibility() == View.VISIBLE)
						{
							// Each visible grandchild sits at its group's top-left at its measured
							// size; deeper levels are not touched.
							child.layout( 0,0, child.getMeasuredWidth() , child.getMeasuredHeight() );
						}
						logViewInfo(child);
						
					}
					
						
				}
			}
			
		}
	}
	
	// Debug messages are built here but not output anywhere.
	private static void logViewInfo(View v)
	{
		new StringBuilder("Info:\ni have id").append(v.getId()).append(" i'm a ").append(v.getClass().toString());
		new StringBuilder("my size is:l =").append(v.getLeft()).append(" t=").append(v.getTop())
				.append(" r =").append(v.getRight()).append(" b =").append(v.getBottom());
		
		new StringBuilder("my meas is:w =").append(v.getMeasuredWidth()).append(" h=").append(v.getMeasuredHeight());
		
		isViewGroup(v);
	}

	/**
	 * Walks the class chain up to ViewGroup, giving the same answer as an instanceof ViewGroup
	 * check.
	 */
	private static boolean isViewGroup(View v)
	{
		boolean isViewGroup = false;
		Class<?> viewClass = v.getClass();
		while(viewClass != null)
		{
			if(viewClass == ViewGroup.class)
			{
				isViewGroup = true;
				break;
			}
			viewClass = viewClass.getSuperclass();
		}
		return isViewGroup;
	}
	
	
	
	
	
}
