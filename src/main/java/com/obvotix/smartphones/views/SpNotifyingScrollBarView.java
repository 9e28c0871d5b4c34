/*
 * Horizontal scroll view that reports each change of scroll offset to an optional listener as the
 * new and old x, and scrolls twice as far as the finger moves by handling drag moves itself.
 */
package com.obvotix.smartphones.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.obvotix.smartphones.callbacks.DualActionListener;

public class SpNotifyingScrollBarView extends HorizontalScrollView {

    private int lastTouchX;
    private DualActionListener scrollPositionListener;

    public SpNotifyingScrollBarView(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
    }

    public SpNotifyingScrollBarView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    private SpNotifyingScrollBarView(Context context) {
        super(context);
    }

    public void setScrollPositionChangeListener(DualActionListener listener)
    {
        this.scrollPositionListener = listener;
    }

    @Override
    protected void onScrollChanged (int l, int t, int oldl, int oldt) {
        // Called for each offset change, including those from the scrollBy below, so dragging also
        // notifies the listener.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollPositionListener != null)
            scrollPositionListener.onScrollPositionChanged(l, oldl);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        //--- Faster scrolling
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN records the start x and then falls through, so the superclass still sees
                // it.
                lastTouchX = (int) event.getX();

            case MotionEvent.ACTION_UP:
            default:
                result = super.onTouchEvent(event);
                break;
            // MOVE never reaches the superclass and returns false. Example: the finger goes from x
            // 100 to 85, a delta of -15, so the view scrolls by -30.
            case MotionEvent.ACTION_MOVE:
                int currentTouchX = (int) event.getX();

                //Calculate the scroll speed increment multiplier.
                float factor = 2;
                int deltaScroll = (int)(factor * (currentTouchX - lastTouchX));
                this.scrollBy(deltaScroll, 0);
                lastTouchX = (int) event.getX();
                break;
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
