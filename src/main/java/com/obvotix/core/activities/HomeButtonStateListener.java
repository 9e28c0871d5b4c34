/*
 * Answers the back-to-home dialog: a yes saves the project through the save button's handler, a no
 * closes it, and a cancel on tablets unchecks the home screen button.
 */
package com.obvotix.core.activities;

import android.widget.CompoundButton;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.BackToHomeCallback;

final class HomeButtonStateListener implements BackToHomeCallback {
	final MainActivity activity;
	HomeButtonStateListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAnswered(boolean saveProject) {
		if (true == saveProject) {
			activity.onSaveProject(activity.findViewById(R.id.save_project_button), true);
		} else {
			activity.closeProject();
		}
	}

    @Override
    public final void onCancelled() {
        // On other devices the home button is left as it is.
        if (DeviceUtils.isTablet()) {
            final CompoundButton homeScreenButton = (CompoundButton)activity.findViewById(R.id.home_screen_button);
            homeScreenButton.setChecked(false);
        }
    }
}
