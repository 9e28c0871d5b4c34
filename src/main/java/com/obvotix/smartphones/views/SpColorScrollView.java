/*
 * Makes a horizontal scroll view wrap around: reaching the left edge jumps toward the right end,
 * and reaching scrollRange jumps back near the start, landing at a random point when the last step
 * was more than 10 pixels. Each position is then reported to the listener as a page number and an
 * offset within that page.
 */
package com.obvotix.smartphones.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.obvotix.smartphones.callbacks.ScrollListener;

import java.util.Random;

public class SpColorScrollView extends HorizontalScrollView {


	private int scrollRange;
	private int viewWidth;
	private ScrollListener colorListener;

	public SpColorScrollView(Context context) {
		super(context);

	}
	
	public SpColorScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpColorScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		scrollRange = 2 * getMeasuredWidth();
		viewWidth = getMeasuredWidth();
		super.onLayout(changed, l, t, r, b);
	}


	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		if (l == 0) {

			if ((oldl - l) > 10) {
				scrollTo(scrollRange - 1, 0);
				// nextInt needs a positive bound, so viewWidth must be at least 2 pixels here.
				int randomWidth = new Random().nextInt(viewWidth / 2);
				scrollTo(scrollRange / 2 + randomWidth, 0);

			} else {
				scrollTo(scrollRange - 1, 0);
			}
		} else if (l == scrollRange) {

			if ((l - oldl) > 10) {
				scrollTo(1, 0);
				int randomWidth = new Random().nextInt(viewWidth / 2);
				scrollTo(scrollRange / 2 - (viewWidth / 2 + randomWidth), 0);
			} else {
				scrollTo(1, 0);
			}
		}
		notifyColor(l);
		super.onScrollChanged(l, t, oldl, oldt);
	}
	

	private void notifyColor(int offset) {

		if (colorListener != null)
			if (offset < viewWidth) {
				colorListener.onScrolled(1, offset);
			} else if (offset < viewWidth * 2) {
				colorListener.onScrolled(2, offset - viewWidth);
			}

	}


	public void setColorListener(ScrollListener colorListener) {
		this.colorListener = colorListener;

	}


}
