/*
 * Cancel listener for the text tool. Each cancel closes every panel of the TextToolPanel passed in
 * at construction.
 */
package com.obvotix.core.activities;

import com.obvotix.gui.CancelListener;
import com.obvotix.smartphones.texttool.TextToolPanel;

final class TextToolCancelListener implements CancelListener
{
    final TextToolPanel textToolPanel;
    final MainActivity activity;

    TextToolCancelListener(MainActivity activity, TextToolPanel textToolPanel)
    {
        this.activity = activity;
        this.textToolPanel = textToolPanel;
    }

    @Override
    public final void onCancel()
    {
        textToolPanel.closeAllPanels();
    }
}
