/*
 * Cancel listener for the draw colour panel. onCancel only calls resetPanels on the DrawColorPanel
 * passed to the constructor, and the activity reference is kept alongside it. Nothing else happens
 * on cancel.
 */
package com.obvotix.core.activities;

import com.obvotix.gui.CancelListener;
import com.obvotix.smartphones.texttool.DrawColorPanel;

final class DrawColorCancelListener implements CancelListener
{

    final MainActivity activity;
    final DrawColorPanel drawColorPanel;

    DrawColorCancelListener(MainActivity activity, DrawColorPanel drawColorPanel)
    {
        this.activity = activity;
        this.drawColorPanel = drawColorPanel;
    }

    @Override
    public final void onCancel()
    {
        drawColorPanel.resetPanels();
    }
}
