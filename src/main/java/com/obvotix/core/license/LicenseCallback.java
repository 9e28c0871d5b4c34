package com.obvotix.core.license;

public interface LicenseCallback {

    /**
     * Called when the license server has responded to the request to activate a given license.
     *
     * @param response Formatted JSON string that contains the activation information.
     */
    void onActivationResponse(String response);

    /**
     * Called when the license server has responded to the request to check the devices license.
     *
     * @param response JSON string containing the check result
     */
    void onCheckResponse(String response);

    /**
     * Called when activating the license has failed.
     */
    void onActivationFailed();

    /**
     * Called when checking failed
     */
    void onCheckFailed();

}
