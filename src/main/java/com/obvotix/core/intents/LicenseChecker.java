package com.obvotix.core.intents;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.nativewrappers.NWrapper;
import com.obvotix.core.license.LicenseActionListener;
import com.obvotix.core.license.LicenseManager;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.config.FeatureFlags;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Verifies the device, the trial licence and the validity date.
 */
public final class LicenseChecker implements LicenseActionListener, ToolbarState {

  LicenseManager verifier         = null;
  
  @Override
  public final boolean isEnabled() {
    boolean isEnabled = true;
    // The device check runs only in test mode; otherwise this always returns true. Without a
    // serial number it fails, and failure shows a dialog that closes the activity.
    if(FeatureFlags.testMode){
        String serialNumber = DeviceUtils.getSerialNumber();
        if(serialNumber != null){
            isEnabled = NWrapper.isDeviceValid(serialNumber, serialNumber.length());
        }
        else {
            isEnabled = false;
        }
        
        if(!isEnabled){
            DialogUtils.showPositiveDialog(CoreServices.getInstance().getActivity().getResources().getString(R.string.device_verification_failed), new FinishOnClickListener(this));
        }
    }
    return isEnabled;
  }
  
  @Override
  public final boolean isVisible() {
    return true;
  }
  
  /**
   * In trial mode the LicenseManager is created lazily and reused. With no license and no check
   * running, the home screen is covered and activation starts. A valid license is rechecked in the
   * background. Busy without a license does nothing.
   */
  @Override
  public void dismiss() {
      if (FeatureFlags.trialMode) {
          if (verifier == null) {
              verifier = new LicenseManager(this);
          }

          boolean hasValidLicense = verifier.hasValidLicense();
          if (!verifier.isBusy() && !hasValidLicense) {
              CoreServices.getInstance().findView(R.id.homescreen_obfuscation_view).setVisibility(View.VISIBLE);
              verifier.activate();
          }
          else if (hasValidLicense) {
              verifier.checkLicenseInBackground();
          }
      }
  }

  /**
   * Posted so the activity is finished on the UI thread whatever thread calls back.
   */
  @Override
  public void onCancel() {
      CoreServices.getInstance().runOnUiThread2(new FinishActivityRunnable(this));
  }

  @Override
  public void onSuccess() {
      CoreServices.getInstance().runOnUiThread2(new HideObfuscationRunnable(this));
  }
  
  private boolean verifyDeviceId(){
      String serialNumber = DeviceUtils.getSerialNumber();
      
      boolean isValid = false;
      if(serialNumber != null){
          isValid = NWrapper.isDeviceValid(serialNumber, serialNumber.length());
      }
      
      if(!isValid){
          DialogUtils.showPositiveDialog(CoreServices.getInstance().getActivity().getResources().getString(R.string.device_verification_failed), new FinishOnClickListener(this));
      }
      return isValid;
  }
  
  /**
   * Returns true while the date check passes; otherwise shows a dialog that closes the activity.
   */
  @Override
  public boolean isLocked() {
      boolean isDateValid = verifyDateValidity();
      
      if(!isDateValid){
          DialogUtils.showPositiveDialog(CoreServices.getInstance().getActivity().getResources().getString(R.string.date_validity_check_failed), new ExpiredDialogListener(this));
      }
      
      return isDateValid;
  }
  
  /**
   * True only while the current time is before the fixed cutoff parsed below. Strict parsing
   * applies, and a parse failure leaves the result false.
   */
  private static boolean verifyDateValidity() {
      boolean isDateValid = false;
      
      SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
      formatter.setLenient(false);
      
      Date date = null;
      try {
          date = formatter.parse("1/6/2016");
      }
      catch (ParseException e) {}
      
      Calendar cal = Calendar.getInstance();
      
      if(date != null && date.after(cal.getTime())){
          isDateValid = true;
      }
      
      return isDateValid;
  }
}
