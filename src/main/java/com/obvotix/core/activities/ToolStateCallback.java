package com.obvotix.core.activities;

import com.obvotix.gui.executors.PopupDismissListener;
import com.obvotix.gui.executors.PopupStateHolder;

/**
 * After a tool popup closes, refreshes the tool icons.
 */
final class ToolStateCallback implements PopupDismissListener {
	final MainActivity activity;
	ToolStateCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDismissed() {
		// The export selection is cleared only when the first popup state is active.
		if (PopupStateHolder.getInstance().isStatePopup1()) {
			activity.clearExportSelection();
		}
		activity.refreshToolIcons();
		// The closed menu no longer blocks Save, as the save popup's own dismissal does.
		MainActivity.clearCurrentPopup(activity);
    }
}
