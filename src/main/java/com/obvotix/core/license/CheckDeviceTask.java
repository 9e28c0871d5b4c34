/*
 * Asks the license server whether this device's account hash holds a license for the app, on the
 * thread that runs it, and reports through the client's callback. It posts the hash, the app id
 * and the OS name as JSON. An HTTP 200 hands the response body to onCheckResponse; any other
 * status or any exception goes to onCheckFailed.
 */
package com.obvotix.core.license;

import com.obvotix.core.utility.DeviceUtils;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckDeviceTask implements Runnable {
    final LicenseServerClient client;
    CheckDeviceTask(LicenseServerClient inClient)
    {
        client = inClient;
    }
    public final void run() {
        String response;
        try
        {                       
            String hardwareId       = DeviceUtils.getAccountHash(client.contextRef.get());
            HttpsURLConnection connection   = LicenseServerClient.openPostConnection(LicenseServerClient.CHECK_URL);
            JSONObject json = new JSONObject();
            // build JSON
            try {
                json.put("hardwareId", hardwareId);
                json.put("appId", LicenseServerClient.APP_ID);
                json.put("os",LicenseServerClient.OS_NAME);
            } catch (JSONException ex) { }
            
            // post and read
            int responseCode = LicenseServerClient.postJson(connection, json);
            if (responseCode == HttpsURLConnection.HTTP_OK)
            {
                response = LicenseServerClient.readResponse(connection);
                client.callback.onCheckResponse(response);
            }
            else
            {
                client.callback.onCheckFailed();
            }
        }
        catch (Exception ex)
        {
            client.callback.onCheckFailed();
        }
    }

}
