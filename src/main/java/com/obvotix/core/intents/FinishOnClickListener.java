package com.obvotix.core.intents;

import android.content.DialogInterface;

import com.obvotix.core.CoreServices;

/**
 * Closes the activity on any button, since which is ignored.
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {
  final LicenseChecker owner;

  FinishOnClickListener(LicenseChecker owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    CoreServices.getInstance().getActivity().finish();
  }
}
