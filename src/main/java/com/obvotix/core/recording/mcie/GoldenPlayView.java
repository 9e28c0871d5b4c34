/*
 * View group given fixed bounds at construction that tells the project service about every first
 * or added finger and consumes all touch events.
 */
package com.obvotix.core.recording.mcie;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;

import java.lang.ref.WeakReference;

public class GoldenPlayView extends ViewGroup {

    public GoldenPlayView(Context context, int width, int height) {
        super(context);

        mWeakContext = new WeakReference<Context>(context);

        // Laying out directly fixes the bounds at the given size without waiting for a parent
        // layout pass.
        layout(0, 0, width, height);
    }

    /**
     * Children are never positioned.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r,
            int b) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch(motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                CoreServices.getInstance().getProjectService().onPlayViewTouched();
            break;
            default:
            break;
        }

        // Returning true for every action keeps this view receiving the rest of each gesture.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mWeakContext = null;
    }

    // Member Variables
    private WeakReference<Context> mWeakContext;
}
