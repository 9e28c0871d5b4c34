/*
 * Runs cleanup when the save/export popup is dismissed. It clears the export radio-group selection
 * and drops the current popup. On phones it may also change the requested orientation and reopen
 * the draw properties popup next to the draw tool button.
 */
package com.obvotix.core.activities;

import android.widget.RadioGroup;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupDismissListener;
import com.obvotix.gui.executors.PopupStateHolder;
import com.obvotix.gui.executors.SaveProjectPopup;

final class ExportHomeCallback implements PopupDismissListener
{
    final SaveProjectPopup saveProjectPopup;
    final MainActivity activity;

    ExportHomeCallback(MainActivity activity, SaveProjectPopup saveProjectPopup)
    {
        this.activity = activity;
        this.saveProjectPopup = saveProjectPopup;
    }

    @Override
    public final void onDismissed()
    {
        PopupStateHolder stateHolder = PopupStateHolder.getInstance();
        // When a state holder exists, the radio group is cleared only if isStatePopup1 is true.
        // When there is no holder, it is always cleared.
        if (stateHolder != null) {
            if (stateHolder.isStatePopup1()) {
                RadioGroup radioGroup = (RadioGroup) activity.findViewById(R.id.export_home_radiogroup);
                if (radioGroup != null) {
                    radioGroup.clearCheck();
                }
            }
        } else {
            RadioGroup radioGroup = (RadioGroup) activity.findViewById(R.id.export_home_radiogroup);
            if (radioGroup != null) {
                radioGroup.clearCheck();
            }
        }
        MainActivity.clearCurrentPopup(activity);
        // refresh is only called on phones, because the tablet check short-circuits first. A false
        // result sets orientation value 4.
        if (!DeviceUtils.isTablet() && !saveProjectPopup.refresh()) {
            activity.setRequestedOrientation(4);
        }
        // Only phones with a navigation bar get past this point. They reopen the draw properties
        // popup at the draw tool button and then clear the pending callback.
        if (DeviceUtils.isTablet() || !UiUtils.hasNavigationBar()) {
            return;
        }
        activity.showDrawPropertiesPopup(activity.findViewById(R.id.draw_tool_button), 4);
        activity.clearPendingCallback();
    }
}
