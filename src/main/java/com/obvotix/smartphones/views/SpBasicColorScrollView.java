/*
 * Keeps a horizontal scroll inside its range by jumping from either end to just inside the
 * opposite end, and reports every scroll change to a ScrollListener. onLayout sets the jump point
 * to twice the measured width and a swipe threshold of a fifth of the width; onScrollChanged and
 * the touch handling use both. A finger lift posts a snap task whose delay depends on how far the
 * finger travelled.
 */
package com.obvotix.smartphones.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.obvotix.smartphones.callbacks.ScrollListener;

import java.util.Random;

// Horizontal color strip that wraps around when scrolled to either end
public class SpBasicColorScrollView extends HorizontalScrollView {


	private int scrollRange;
	private int viewWidth;
	int swipeThreshold;
	private ScrollListener colorListener;
	int touchDownX = 0;
	
	private SpBasicColorScrollView(Context context) {
		super(context);
	}
	
	public SpBasicColorScrollView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public SpBasicColorScrollView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle );
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		// With a width of 300 the jump points are 0 and 600, and the threshold is 60.
		scrollRange = getMeasuredWidth() * 2;
		
		viewWidth = getMeasuredWidth();
		
		swipeThreshold=viewWidth/5;
		
		
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		
		// The scrollTo calls re-enter onScrollChanged at scrollRange - 1 or 1, which match neither
		// end, so the jump does not repeat. A step over 10 px continues with a smooth scroll to a
		// random point: width 300 gives 300 to 449 from the left end and 1 to 150 from the right.
		// Random.nextInt throws if viewWidth / 2 is not positive.
		if (l == 0) {
			
			if (oldl - l > 10) {
				scrollTo(scrollRange-1, 0);
				int destX = new Random().nextInt(viewWidth / 2) + scrollRange / 2;
				smoothScrollTo(destX, 0);
			} else {
				scrollTo(scrollRange-1, 0);
			}
			
		} else if (l == scrollRange) {
			
			if (l - oldl > 10) {
				
				scrollTo(1, 0);
				int srcX = new Random().nextInt(viewWidth / 2) + viewWidth/2;
				int destX = scrollRange/2 - srcX;
				smoothScrollTo(destX, 0);
				
			} else {
				scrollTo(1, 0);
			}
		}
		
		dispatchScroll();
		
		super.onScrollChanged(l, t, oldl, oldt);
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		int action=ev.getAction();
	    
        switch(action){
	  
		    case MotionEvent.ACTION_DOWN:
			touchDownX =(int) ev.getX();
			break;
		    case MotionEvent.ACTION_UP:
		    
			    // Positive when the finger moved left; any travel below the threshold, rightward
			    // travel included, gets the 300 ms delay.
			    int snappingPosition=touchDownX-(int) ev.getX();
			    int snapDelay =(snappingPosition<swipeThreshold)?300:600;
			    postDelayed(new BasicColorSnapRunnable(this, snappingPosition),snapDelay);
			    break;
		    	default:
		  
        }
       return super.onTouchEvent(ev);
	}
			
	private void snapTo(final int snappingPosition){
		int snapDelay =(snappingPosition<swipeThreshold)?300:600;
		postDelayed(new BasicColorSnapTask(this, snappingPosition),snapDelay);
	}
	
	/**
	 * Reports the threshold and the current horizontal offset.
	 */
	private void dispatchScroll() {
		if(colorListener!=null){
				colorListener.onScrolled(swipeThreshold,getScrollX());
		}
	}

	public void setColorListener(ScrollListener listener){
		colorListener=listener;
	}
}
