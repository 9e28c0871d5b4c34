package com.obvotix.core.project.loader;

import android.content.pm.ActivityInfo;

import com.obvotix.core.CoreServices;
import com.obvotix.smartphones.dialogs.BackgroundColorListener;

/**
 * Each color change is applied at once; closing the dialog is reported separately.
 */
final class ColorPickerCallback implements BackgroundColorListener
{

    final ProjectOpener maga;

    /**
     * Listener for the background color dialog. 
     * 
     * @param maga the project opener
     */
    ColorPickerCallback(ProjectOpener maga)
    {
        super();
        this.maga = maga;
    }

    
    @Override
    public final void onColorSelected(final int r, final int g, final int b)
    {
        // Runs for every change, so the background and stored color follow the latest pick.
        ProjectOpener.applyBackgroundColor(r, g, b);
    }


    @Override
    public final void onDone()
    {
        // Done, Cancel and Back all end here: the phone's editor, held in portrait while the dialog
        // is up, follows the sensor again.
        CoreServices.getInstance().getActivityService().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
