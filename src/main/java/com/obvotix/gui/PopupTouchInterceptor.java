/*
 * Decides, for each touch on the popup window, whether it dismisses the popup. A down strictly
 * inside the content sets the popup's outsideTouched flag, and an up clears it. While the flag is
 * set, events outside the content and ACTION_OUTSIDE pass through; otherwise they dismiss the
 * popup and are consumed.
 */
package com.obvotix.gui;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchInterceptor implements View.OnTouchListener
{
    final PopupBase popup;

    PopupTouchInterceptor(PopupBase popup)
    {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        boolean consumed = false;
        // Coordinates are relative to the touched view, so outside means below 0 or beyond the
        // content size.
        int motionX = (int) motionEvent.getX();
        int motionY = (int) motionEvent.getY();
        int popupWidth = View.MeasureSpec.getSize(popup.window.getContentView().getWidth());
        int popupHeight = View.MeasureSpec.getSize(popup.window.getContentView().getHeight());

        int action = motionEvent.getAction();
        // Edges are exclusive: a down at exactly 0 or at the full width neither sets the flag nor
        // counts as outside.
        if (action == MotionEvent.ACTION_DOWN && (motionX > 0 && motionY > 0 && motionX < popupWidth && motionY < popupHeight))
        {
            popup.outsideTouched = true;
        }
        // With 400 by 300 content, a down at (500, 10) finds the flag clear, dismisses and returns
        // true; a drag that began at (100, 100) and moves to (500, 100) passes through without
        // dismissing.
        if (motionX < 0 || motionY < 0 || motionX > popupWidth || motionY > popupHeight)
        {
            if (popup.outsideTouched)
            {
                consumed = false;
            }
            else
            {
                consumed = true;
                popup.dismissAnimated(null);
                popup.dismissed = true;
            }
        }
        // An event can match both this check and the bounds check, in which case dismissAnimated
        // is called twice.
        if (action == MotionEvent.ACTION_OUTSIDE)
        {
            if (popup.outsideTouched)
            {
                consumed = false;
            }
            else
            {
                consumed = true;
                popup.dismissAnimated(null);
                popup.dismissed = true;
            }
        }
        // The flag is cleared after the checks, so an up outside the content that ends a drag
        // started inside still does not dismiss.
        if (action == MotionEvent.ACTION_UP)
        {
            popup.outsideTouched = false;
        }
        return consumed;
    }
}
