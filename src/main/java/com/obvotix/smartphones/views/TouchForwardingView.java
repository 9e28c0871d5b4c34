/*
 * A full-size view group with no children that consumes every touch. On each first or additional
 * finger press, it asks the activity service to remove its toolbox overlay. The public constructor
 * lays the view out at the given screen size right away, so it has bounds without waiting for a
 * parent layout pass. onLayout is empty because there are no children to place.
 */
package com.obvotix.smartphones.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;

import java.lang.ref.WeakReference;

public final class TouchForwardingView extends ViewGroup
{
	public TouchForwardingView(final Context context, final int screenWidth, final int screenHeight)
	{
		super(context);
		new WeakReference<Context>(context);

		// layout the view to the given size
		this.layout(0, 0, screenWidth, screenHeight);
	}

	private TouchForwardingView(final Context context)
	{
		super(context);
		new WeakReference<Context>(context);
	}

	/**
	 * Notifies the activity service about every press and consumes all touch events.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public final boolean onTouchEvent(final MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				CoreServices.getInstance().getActivityService().removeToolboxOverlay();
				break;
			}
		}

		// Returning true for every action, including moves and releases, keeps the whole gesture
		// with this view, so nothing beneath it receives the touches.
		return true;
	}

	@Override
	protected final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {}

	@Override
	protected final void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	@Override
	protected final void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

}
