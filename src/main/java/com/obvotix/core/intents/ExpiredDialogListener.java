package com.obvotix.core.intents;

import android.content.DialogInterface;

import com.obvotix.core.CoreServices;

/**
 * Closes the activity on any button once the date check fails.
 */
final class ExpiredDialogListener implements DialogInterface.OnClickListener {
  final LicenseChecker owner;

  ExpiredDialogListener(LicenseChecker owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    CoreServices.getInstance().getActivity().finish();
  }
}
