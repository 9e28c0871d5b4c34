/*
 * Cancel listener for the shape style panel. It hides the panel's sub-panels and then asks the
 * active popup's content view to redraw.
 */
package com.obvotix.core.activities;

import com.obvotix.gui.CancelListener;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.smartphones.texttool.ShapeStylePanel;

final class ShapeStyleCancelListener implements CancelListener
{
    final ShapeStylePanel shapeStylePanel;
    final MainActivity activity;

    ShapeStyleCancelListener(MainActivity activity, ShapeStylePanel shapeStylePanel)
    {
        this.activity = activity;
        this.shapeStylePanel = shapeStylePanel;
    }

    @Override
    public final void onCancel()
    {
        shapeStylePanel.hidePanels();
        // The reference may be unset, or may hold no popup. Both cases skip the redraw without
        // failing.
        if (activity.activePopupRef != null) {
            ArrowPopupWindow popup = activity.activePopupRef.get();
            if (popup != null) {
                popup.getContentView().invalidate();
            }
        }
    }
}
