package com.obvotix.core.utility;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.config.FeatureFlags;
import com.obvotix.gui.dialogs.DialogUtils;

/**
 * Central point just for debugging checks: when enabled, a failed check shows a
 * toast and then throws on a delayed runnable.
 */
public final class DebugChecks {

  /**
   * reportNullError: null check common to handle the assertion.
   * @param data Object data to check
   * @param identifier String message to show and throw
   */
  private static void reportNullError(Object data, String identifier) {
    // This is a no-op unless analyticsEnabled is set, and non-null data is never reported.
    if (data == null && FeatureFlags.analyticsEnabled) {
      DialogUtils.showToast(identifier);

      // throw after 2 seconds so the toast can be seen
      CoreServices.getInstance().postDelayed(new NullPointerRunnable(identifier), 2000);
    }
  }

  /**
   * reportIllegalArgument: bounds check common to handle the assertion.
   * @param identifier String message to show and throw
   */
  private static void reportIllegalArgument(String identifier) {
    if (FeatureFlags.analyticsEnabled) {
      DialogUtils.showToast(identifier);

      // The exception is thrown 2000 ms later from the posted runnable, not from this call, so the
      // caller carries on meanwhile.
      CoreServices.getInstance().postDelayed(new IllegalArgumentRunnable(identifier), 2000);
    }
  }

}
