/*
 * Receives the background color dialog's result for the slides checked in the sorter and hands it
 * to the slide factory. Both completion paths restore sensor-driven orientation, since the sorter
 * locked portrait before opening the dialog.
 */
package com.obvotix.smartphones.texttool;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.smartphones.dialogs.BackgroundColorListener;

final class ColorPickListener implements BackgroundColorListener {
    final SlideSorterPopup owner;
    final ProjectService project;
    final Activity activity;

    ColorPickListener(SlideSorterPopup owner, ProjectService project, Activity activity) {
        this.owner = owner;
        this.project = project;
        this.activity = activity;
    }

    @Override
    public final void onColorSelected(int red, int green, int blue) {
        // Color.rgb packs the three 0–255 channels into one ARGB int with a fully opaque alpha.
        int color = Color.rgb(red, green, blue);
        // Reads the static SlideSorterPopup.checkedSlides, so that list must be set before the
        // dialog reports a color; the runnable then refreshes the sorter.
        project.getSlideFactory().moveSlides(SlideSorterPopup.checkedSlides, -1, color, new ColorPickRunnable(this));
    }

    @Override
    public final void onDone() {
        // revert to editor's
        CoreServices.getInstance().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
