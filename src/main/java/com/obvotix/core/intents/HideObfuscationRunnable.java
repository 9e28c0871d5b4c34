package com.obvotix.core.intents;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.explaineverything.R;

/**
 * Removes the home screen cover after license success.
 */
final class HideObfuscationRunnable implements Runnable {
  final LicenseChecker owner;

  HideObfuscationRunnable(LicenseChecker owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    CoreServices.getInstance().findView(R.id.homescreen_obfuscation_view).setVisibility(View.GONE);
    // Cleared so the next dismiss builds a fresh LicenseManager.
    owner.verifier = null;
  }
}
