/*
 * When its dialog is dismissed, turns the wrist-guard setting off in AppSettings. It also unchecks
 * the matching switch in the preferences panel, so the switch matches the stored value.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.CustomSwitchWidget;

final class ResetWristGuardListener implements DialogInterface.OnDismissListener
{
   final PreferencesPanelView owner;

   ResetWristGuardListener(PreferencesPanelView owner)
   {
      this.owner = owner;
   }

   @Override
   public final void onDismiss(DialogInterface dialog)
   {
      // Runs on every dismissal, whichever button or action closed the dialog.
      AppSettings.setSpenWristGuard(false);
      CustomSwitchWidget wristGuardSwitch = (CustomSwitchWidget)this.owner.rootView.findViewById(R.id.spen_wrist_guard_switch);
      wristGuardSwitch.setChecked(false);
   }
}
