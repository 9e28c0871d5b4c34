package com.obvotix.smartphones.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * This contains the code for the scrolling list so that we can intercept the scrolling and handle it differently
 *
 * */


public class SpProjectListView extends ListView {

    private boolean horizontalScrolling;
    private float lastX;
    private float lastY;
    private float totalDeltaX;
    private float totalDeltaY;

    private SpProjectListView(Context context) {
        super(context);
    }

    public SpProjectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpProjectListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        // Mostly horizontal drags are never intercepted, so child views keep them

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Distances are summed from each DOWN. The horizontal flag is reset here as well
                // as on UP.
                horizontalScrolling = false;
                totalDeltaX = 0;
                totalDeltaY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                horizontalScrolling = false;
                break;

            case MotionEvent.ACTION_MOVE:

                float currentX = ev.getX();
                float currentY = ev.getY();

                // This sums step lengths, not net displacement. Steps (+5, +2) then (-5, +2) give
                // 10 against 4, so the drag counts as horizontal even though x ends where it
                // started.
                totalDeltaX += Math.abs(currentX - lastX);
                totalDeltaY += Math.abs(currentY - lastY);

                lastX = currentX;
                lastY = currentY;

                // Returning false leaves the event with the child views.
                if (totalDeltaX > totalDeltaY) {
                    horizontalScrolling = true;
                    return result;
                }

                // The flag sticks until UP, so later vertical movement is not intercepted either.
                if (horizontalScrolling) {
                    // ignore this event
                    return result;
                }
                break;

            default:
                break;
        }

        // DOWN reaches super too, so the list can start its own scroll tracking.
        result = super.onInterceptTouchEvent(ev);
        return result;
    }
}
