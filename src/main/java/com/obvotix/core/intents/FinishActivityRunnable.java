package com.obvotix.core.intents;

import com.obvotix.core.CoreServices;

/**
 * Finalizing the activity.
 *
 */
final class FinishActivityRunnable implements Runnable {
  final LicenseChecker owner;

  FinishActivityRunnable(LicenseChecker owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    // Closes the activity when license activation is cancelled.
    CoreServices.getInstance().getActivity().finish();
  }
}
