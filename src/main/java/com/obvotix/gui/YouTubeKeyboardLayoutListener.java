/*
 * Global layout listener that, once the export popup's content has a height, sets the vKeyboard
 * view's height to the screen space left below the content and then unregisters itself.
 */
package com.obvotix.gui;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

final class YouTubeKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final YouTubeExportPopup popup;

    YouTubeKeyboardLayoutListener(YouTubeExportPopup popup)
    {
        this.popup = popup;
    }

    @Override
    public final void onGlobalLayout()
    {
        // Layouts with zero content height are skipped, and the listener stays registered for the
        // next pass.
        if (popup.getContentView().getHeight() != 0)
        {
            {
                ViewGroup.LayoutParams params = popup.getContentView().findViewById(R.id.vKeyboard).getLayoutParams();

                DisplayMetrics metrics = DeviceUtils.getRealDisplayMetrics(CoreServices.getInstance().getActivity());
                // Real display height minus content height minus four shadow radii: 1920 - 1200 -
                // 4 * 8 = 688 pixels. The value is written into the view's existing layout params
                // object.
                params.height = metrics.heightPixels - popup.getContentView().getHeight() - (4 * CoreServices.getInstance().getActivity().getResources().getDimensionPixelSize(R.dimen.popup_shadow_radius));
            }
            {
                ViewTreeObserver observer = popup.getContentView().getViewTreeObserver();
                ViewTreeObserver.OnGlobalLayoutListener listener = this;
                // Removed only after a sizing pass, so it sizes the view at most once per
                // registration.
                observer.removeOnGlobalLayoutListener(listener);
            }
        }
    }
}
