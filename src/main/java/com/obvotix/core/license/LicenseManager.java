/*
 * Drives license activation and periodic rechecking, and keeps the result in AppSettings,
 * encrypted with tokens from NWrapper. Activation starts from activate with a built-in key, or
 * from a key typed into ActivationDialog and delivered to onMessage. The server client runs the
 * request on a worker thread and calls back into onActivationResponse or onActivationFailed; these
 * store the license, set the next-check time and post dialogs through a Handler. Background
 * rechecks run checkLicenseInBackground, then LicenseCheckTask, then onCheckResponse or
 * onCheckFailed. licenseClient, busy and listener are shared with the package's listener and task
 * classes.
 */
package com.obvotix.core.license;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;

import com.obvotix.core.CoreServices;
import com.obvotix.core.nativewrappers.NWrapper;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.utility.ConnectivityChecker;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.StringCipher;
import com.obvotix.core.utility.TimeFormat;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.ActivationDialog;
import com.obvotix.gui.dialogs.DialogCallback;

import java.lang.ref.WeakReference;
import java.util.Locale;

public final class LicenseManager implements LicenseCallback, DialogCallback {
	
    /**
     * Half a day, the delay after a failed or first check; extendValidity turns it into 0.5 ×
     * 86400 = 43200 seconds.
     */
    static final float RETRY_DAYS = 0.5f;
    /**
     * A successful activation or check pushes the next check 14 × 86400 = 1209600 seconds ahead.
     */
    private static final float RENEW_DAYS = 14.0f;
    private static final int SECONDS_PER_DAY = 24 * 60 * 60;
    
    /**
     * Marks a valid server response. parseLicenseStatus and isLicenseStringValid search for it,
     * and storeValidUntil relies on its length of 19 characters.
     */
    private static String LICENSE_VALID_TO_PREFIX = "{\"licenseValidTo\":\"";

    /**
     * Joins the server response to the account hash in the stored license string. split treats it
     * as a regular expression, which for these letters and underscores matches literally.
     */
    private static String FIELD_SEPARATOR = "__HID__";
    
    /**
     * Created on demand by getLicenseClient and set back to null after each finished exchange, so
     * the next request gets a fresh client.
     */
    LicenseServerClient licenseClient = null;
    WeakReference<Context> contextRef = null;

    // Message handler used to show messages without blocking a thread
    private Handler handler = null;
  
    private ActivationDialog dialog = null;
    
    LicenseActionListener listener = null;
    
    /**
     * Set true only when activate sends a built-in key. It is cleared when an activation response,
     * an activation failure, onComplete or the retry button ends the attempt.
     */
    boolean busy = false;

    public LicenseManager(LicenseActionListener inListener) {
        CoreServices svc = CoreServices.getInstance();
        contextRef = new WeakReference<>(svc.getContext());
        licenseClient = new LicenseServerClient(contextRef.get(), this);
        listener = inListener;
        // A no-argument Handler binds to the Looper of the constructing thread, so this
        // constructor must run on a thread with a Looper. Messages from showMessage then appear
        // there even though server callbacks arrive on worker threads.
        handler = new Handler();
    }
    
    /**
     * True only when a stored license string exists, decrypts and passes isLicenseStringValid; the
     * expiry date is not compared here.
     */
    public final boolean hasValidLicense() {
        Context context = contextRef.get();
        AppSettings settings = AppSettings.getInstance(context);
        String inValue = AppSettings.getLicenseInformation();
        boolean valid = false;
        if (inValue != null)
            valid = isLicenseStringValid(inValue);

        return valid;
    }
    
    public final boolean isBusy()
    {
        return busy;
    }
    
    /**
     * Without a network, only a retry message is shown. With a built-in primary token, the request
     * starts at once and busy is set. Without one, the key dialog opens and the typed key later
     * arrives through onMessage.
     */
    public final void activate()
    {
        String token = null;
        if (! ConnectivityChecker.getInstance().isNetworkAvailable(contextRef.get())) {
            showRetryMessage(R.string.license_server_no_internet_connection);
            return;
        }

        token = NWrapper.getPrimaryToken();
        if (token != null)
        {
            licenseClient = getLicenseClient();
            licenseClient.activateLicense(token);
            busy = true;
        }
        else {
            showLicenseDialog();
        }
    }
    
    /**
     * Runs on ActivateDeviceTask's worker thread. For a valid response it reports success and
     * posts a message. It then stores the response joined to the account hash and encrypted with
     * the secondary token, records the expiry date, sets the next check 14 days out and closes the
     * dialog. Every other status goes through showErrorDialog, which also erases any stored
     * license.
     */
    @Override
    public void onActivationResponse(String response) {

        switch (parseLicenseStatus(response)) {
        case eLicenseStatus_LicenseValid:
            listener.onSuccess();
            Context context = contextRef.get();
            Resources resources = context.getResources();
            String message = resources.getString(R.string.license_server_activation_successfull);
            showMessage(message, null);
            // Store license information
            String licenseInformation = response + FIELD_SEPARATOR + DeviceUtils.getAccountHash(context);
            String encryptedInformation = StringCipher.encrypt(licenseInformation, NWrapper.getSecondaryToken());
            AppSettings.getInstance(context);
            AppSettings.setLicenseInformation(encryptedInformation);

            storeValidUntil(response);
            extendValidity(RENEW_DAYS);
            dismissLicenseDialog();
            licenseClient = null;
            break;
            
        case eLicenseStatus_LicenseExpired:
            showErrorDialog(R.string.license_server_license_expired);
            break;
            
        case eLicenseStatus_LicenseDoesNotExists:
            showErrorDialog(R.string.license_server_dialog_box_lincense_is_invalid);
            break;
            
        case eLicenseStatus_CapacityExceeded:
            showErrorDialog(R.string.license_server_dialog_box_lincense_capacity_exceeded);
            break;
            
        case eLicenseStatus_Undef:
        default:
            showErrorDialog(R.string.license_server_dialog_box_lincense_undef_error);
            break;
        }
        busy = false;
    }
    
    /**
     * Handles a response with the same steps, status by status, as onActivationResponse.
     */
    private void handleLicenseResponse(String response) {

    	LicenseStatus validationResult = parseLicenseStatus(response);
        switch (validationResult) {
        case eLicenseStatus_LicenseValid:
            listener.onSuccess();
            
            Context context = contextRef.get();
            
            Resources resources = context.getResources();
            String message = resources.getString(R.string.license_server_activation_successfull);
            showMessage(message, null);

            // Store license information
            String licenseInformation = response + FIELD_SEPARATOR + DeviceUtils.getAccountHash(context);
            String encryptedInformation = StringCipher.encrypt(licenseInformation, NWrapper.getSecondaryToken());
            AppSettings.getInstance(context);
            AppSettings.setLicenseInformation(encryptedInformation);

            storeValidUntil(response);
            extendValidity(RENEW_DAYS);
            dismissLicenseDialog();
            licenseClient = null;
            break;
            
        case eLicenseStatus_LicenseExpired:
            showErrorDialog(R.string.license_server_license_expired);
            break;

        case eLicenseStatus_LicenseDoesNotExists:
            showErrorDialog(R.string.license_server_dialog_box_lincense_is_invalid);
            break;

        case eLicenseStatus_CapacityExceeded:
            showErrorDialog(R.string.license_server_dialog_box_lincense_capacity_exceeded);
            break;
    
        case eLicenseStatus_Undef:
        default:
            showErrorDialog(R.string.license_server_dialog_box_lincense_undef_error);
            break;
        }
        busy = false;
    }

        
    /**
     * With no built-in token the user typed the key, so the error path reopens the key dialog
     * through DismissClickListener. With a built-in token the user gets a retry message and the
     * stored license is cleared.
     */
    @Override
    public void onActivationFailed() {
        
        String token = NWrapper.getPrimaryToken();
        if (token == null)
        {
            showErrorDialog(R.string.license_server_dialog_box_http_request_problem);
        }
        else
        {
            showRetryMessage(R.string.license_server_dialog_box_http_request_problem);
            AppSettings.getInstance(contextRef.get());
            AppSettings.setLicenseInformation(null);
        }
        busy = false;
    }

    /**
     * Decrypts with the secondary token and splits on FIELD_SEPARATOR; only the first two parts
     * count. For R__HID__H, R must contain the valid-to prefix and H must equal the current
     * account hash, so a license stored under another account fails. A null input, a null decrypt
     * result or a missing separator all give false.
     */
    private boolean isLicenseStringValid(String inLicenseString)
    {
        boolean success = true;
        String decryptedInformation = null;
        if (inLicenseString != null)
            decryptedInformation = StringCipher.decrypt(inLicenseString, NWrapper.getSecondaryToken());

        if (decryptedInformation != null)
        {
            String[] parts = decryptedInformation.split(FIELD_SEPARATOR);
            if (parts.length < 2)
                success = false;
            else
            {
                boolean containsPrefix = parts[0].contains(LICENSE_VALID_TO_PREFIX);
                boolean sameAccount = parts[1].equals(DeviceUtils.getAccountHash(contextRef.get()));
                success = containsPrefix && sameAccount;
            }
        }
        else
            success = false;
        
        return success;
    }

    /**
     * Takes the ten characters after the prefix's length, positions 19 to 28, so the response is
     * expected to begin with the prefix. A response shorter than 29 characters throws
     * StringIndexOutOfBoundsException.
     */
    private void storeValidUntil(String inLicenseString) {
        int startPos = LICENSE_VALID_TO_PREFIX.length();
        String validToDate = inLicenseString.substring(startPos, startPos + 10);
        AppSettings.getInstance(contextRef.get());
        AppSettings.setValidToDate(validToDate);
    }
    
    /**
     * Returns at once; the check runs on a new thread.
     */
    public final void checkLicenseInBackground() {
        new Thread(new LicenseCheckTask(this)).start();
    }


    /**
     * A valid reply stores the new expiry date and sets the next check 14 days ahead. Expired or
     * nonexistent licenses erase the stored license, so hasValidLicense turns false. Capacity and
     * undefined replies change nothing, so the overdue time triggers another check on the next
     * background run.
     */
    @Override
    public void onCheckResponse(String response) {
        switch (parseLicenseStatus(response)) {
        case eLicenseStatus_LicenseValid:
            storeValidUntil(response);
            extendValidity(RENEW_DAYS);
            licenseClient = null;
            break;
            
        case eLicenseStatus_LicenseExpired:
        case eLicenseStatus_LicenseDoesNotExists:
            AppSettings.getInstance(contextRef.get());
            AppSettings.setLicenseInformation(null);
            break;

        default:
            break;
        }
    }

    /**
     * A failed check is retried after half a day, so background runs within those 12 hours skip
     * the server.
     */
    @Override
    public void onCheckFailed() {
        extendValidity(RETRY_DAYS);
    }
    
    /**
     * Stores now plus the given days as encrypted epoch seconds; LicenseCheckTask decrypts the
     * value and rechecks once it has passed. At 1,000,000 seconds with 0.5 days, the stored value
     * is 1,043,200.
     */
    public final void extendValidity(float inNbDays) {
        int validUntil = TimeFormat.currentEpochSeconds() + (int) (SECONDS_PER_DAY * inNbDays);
        String validUntilStr = String.valueOf(validUntil);
        String encryptedStr = StringCipher.encrypt(validUntilStr, NWrapper.getTertiaryToken());
        AppSettings.getInstance(contextRef.get());
        AppSettings.setLastUtcValue(encryptedStr);
    }
    
    /**
     * The retry message's button only cancels, through RetryClickListener; it does not resend the
     * request.
     */
    private void showRetryMessage(int inStringId) {
        RetryClickListener retryClickListener = new RetryClickListener(this);
        Context context = contextRef.get();
        Resources resources = context.getResources();
        String message = resources.getString(inStringId);
        showMessage(message, retryClickListener);
    }

    /**
     * Opens at most one dialog; dismissLicenseDialog resets the field, so a later call can open
     * another.
     */
    public final void showLicenseDialog() {
        if (dialog == null) {
            dialog = new ActivationDialog(contextRef.get(), this);
            dialog.show();
        }
    }

    private void dismissLicenseDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Reuses the current client or makes a new one; callers may read the field directly
     * afterwards, since this sets it.
     */
    final LicenseServerClient getLicenseClient() {
        if (licenseClient == null)
            licenseClient = new LicenseServerClient(contextRef.get(), this);
        return licenseClient;
    }

    /**
     * Called back by the dialog: closes it, reports cancellation, and resets the client and busy
     * flag.
     */
    @Override
    public void onComplete() {
        dismissLicenseDialog();
        listener.onCancel();
        licenseClient = null;
        busy = false;
    }

    /**
     * Receives the key typed in the dialog and sends it for activation; null text does nothing.
     * Upper-casing with the English locale keeps the result independent of the device locale. busy
     * is left unchanged on this path.
     */
    @Override
    public void onMessage(String text) {

        if (text != null) {
            text = text.toUpperCase(Locale.ENGLISH);
            String token = text;
            licenseClient = getLicenseClient();
            licenseClient.activateLicense(token);
        }
    }

    private static String EXPIRED_RESPONSE = "{\"actionErrors\":[\"14\"]}";
    private static String DOES_NOT_EXIST_RESPONSE = "{\"actionErrors\":[\"13\"]}";
    private static String CAPACITY_EXCEEDED_RESPONSE = "{\"actionErrors\":[\"15\"]}";
  
    /**
     * Checks substrings in a fixed order, so a body containing the valid-to prefix counts as valid
     * whatever else it holds. The error bodies match anywhere in the text, and null or an
     * unmatched body gives Undef.
     */
    private static LicenseStatus parseLicenseStatus(String inResponseString)
    {
        LicenseStatus status = LicenseStatus.eLicenseStatus_Undef;
        
        if (inResponseString != null && inResponseString.contains(LICENSE_VALID_TO_PREFIX))
            status = LicenseStatus.eLicenseStatus_LicenseValid;
        else
        if (inResponseString != null && inResponseString.contains(EXPIRED_RESPONSE))
            status = LicenseStatus.eLicenseStatus_LicenseExpired;
        else
        if (inResponseString != null && inResponseString.contains(DOES_NOT_EXIST_RESPONSE))
            status = LicenseStatus.eLicenseStatus_LicenseDoesNotExists;
        else
        if (inResponseString != null && inResponseString.contains(CAPACITY_EXCEEDED_RESPONSE))
            status = LicenseStatus.eLicenseStatus_CapacityExceeded;
        else
            status = LicenseStatus.eLicenseStatus_Undef;
        
        return status;
    }

    /**
     * Each error erases the stored license and drops the client; pressing the button reopens the
     * key dialog through DismissClickListener.
     */
    private void showErrorDialog(int inStringId)
    {
        DismissClickListener dismissClickListener = new DismissClickListener(this);
        AppSettings.getInstance(contextRef.get());
        AppSettings.setLicenseInformation(null);
        showMessage(contextRef.get().getResources().getString(inStringId), dismissClickListener);
        licenseClient = null;
    }
    
    /**
     * Posting moves the dialog off the worker thread that delivers server callbacks.
     */
    private void showMessage(String inMessage, DialogInterface.OnClickListener inCallback) {
        handler.post(new ShowDialogTask(this, inMessage, inCallback));
    }
    
}
