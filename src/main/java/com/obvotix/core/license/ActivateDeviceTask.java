/*
 * Sends one activation request for a license key to the license server and hands the result to the
 * client's callback, on the thread that runs it. It gathers device details through DeviceUtils and
 * the SDK level, then posts them as JSON with LicenseServerClient's static helpers. On HTTP 200 it
 * passes the whole response body to onActivationResponse. Any other status, or an exception while
 * gathering, connecting or reading, ends in onActivationFailed.
 */
package com.obvotix.core.license;

import android.os.Build;

import com.obvotix.core.utility.DeviceUtils;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivateDeviceTask implements Runnable {

	final LicenseServerClient client;
	final String licenseKey;
	
	ActivateDeviceTask(LicenseServerClient inClient, String inLicenseKey)
	{
		client = inClient;
		licenseKey = inLicenseKey;
	}
    @Override
    public final void run()
    {
        String response;
        try
        {
			// Each get() on the weak reference can return null once the context has been
			// collected; the helpers receive whatever it returns.
			String hardwareId 		= DeviceUtils.getAccountHash(client.contextRef.get());
			String appVersion 		= DeviceUtils.getAppVersion(client.contextRef.get());
			String ip 				= DeviceUtils.getIpAddress2(client.contextRef.get());
			String osVersion		= String.valueOf(Build.VERSION.SDK_INT);
						
			HttpsURLConnection connection 	= LicenseServerClient.openPostConnection(LicenseServerClient.ACTIVATE_URL);
	        JSONObject json = new JSONObject();
	        
	        // build JSON
	        try {
	            json.put("licenseKey", licenseKey);
	            json.put("hardwareId", hardwareId);
                json.put("appVersion", appVersion);
                json.put("appId", LicenseServerClient.APP_ID);
                json.put("ip", ip);
                json.put("os", LicenseServerClient.OS_NAME);
                json.put("osVersion", osVersion);
                
	        } catch (JSONException ex) { }
	        
	        int responseCode = LicenseServerClient.postJson(connection, json);
	        if (responseCode == HttpsURLConnection.HTTP_OK) {
	            response = LicenseServerClient.readResponse(connection);
	            client.callback.onActivationResponse(response);
	        } else {
	            client.callback.onActivationFailed();
	        }
        }
        catch (Exception ex)
        {
            client.callback.onActivationFailed();
        }
    }

}
