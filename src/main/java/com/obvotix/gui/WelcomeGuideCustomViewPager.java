package com.obvotix.gui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The welcome guide's pager. While paging is disabled it takes no swipes, so the guide stays on
 * its page (for example while an intro video plays).
 */
public class WelcomeGuideCustomViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public WelcomeGuideCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
