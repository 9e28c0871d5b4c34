/*
 * Bridges the background color dialog to the opener: each picked red, green and blue triple is
 * applied as the project background, and closing the dialog is reported to the activity service.
 */
package com.obvotix.core.project.loader;

import com.obvotix.core.CoreServices;
import com.obvotix.smartphones.dialogs.BackgroundColorListener;

final class ColorPickerCallback implements BackgroundColorListener
{

    final ProjectOpener opener;

    /**
     * Listener for the background color dialog. 
     * 
     * @param opener the project opener
     */
    ColorPickerCallback(ProjectOpener opener)
    {
        super();
        this.opener = opener;
    }

    
    @Override
    public final void onColorSelected(final int r, final int g, final int b)
    {
        ProjectOpener.applyBackgroundColor(r, g, b);
    }


    @Override
    public final void onDone()
    {
        CoreServices.getInstance().getActivityService().onColorDialogClosed();
    }
}
