/*
 * Dismiss listener for the slide sorter popup, whose cleanup depends on whether the device is a
 * tablet.
 */
package com.obvotix.core.activities;

import android.widget.ImageView;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupDismissListener;

final class SlideSorterCallback implements PopupDismissListener
{
    final MainActivity activity;

    SlideSorterCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismissed()
    {
        // Tablets notify the sorter popup, run clearSlideSorterPopup and reset the background to slide_off;
        // phones only run clearPopupRef.
        if (DeviceUtils.isTablet()) {
            // releaseViews runs on the activity's slideSorterPopup before clearSlideSorterPopup is
            // called.
            activity.slideSorterPopup.releaseViews();
            MainActivity.clearSlideSorterPopup(activity);
            ((ImageView) activity.findViewById(R.id.imgvSlideSorterBg)).setImageResource(R.drawable.slide_off);
        } else {
            MainActivity.clearPopupRef(activity);
        }
    }
}
