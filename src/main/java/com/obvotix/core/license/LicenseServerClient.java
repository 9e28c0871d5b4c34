/*
 * Holds the license server endpoints and the HTTP helpers shared by the activation and check
 * tasks. activateLicense starts an ActivateDeviceTask on a new thread and returns null at once;
 * the result reaches the stored LicenseCallback from that thread. Each task calls
 * openPostConnection, then postJson, then readResponse only after a 200 status. The body must be
 * written before the status is read.
 */
package com.obvotix.core.license;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class LicenseServerClient {
	
    /**
     * Sent as appId in both the activation and the check payloads.
     */
    static final String APP_ID = "YOUR_APP_ID";
    static final String OS_NAME = "Android";

    /**
     * The licence server; the system property license.server points it elsewhere (for example at
     * the stand-in on this machine).
     */
    static final String SERVER = System.getProperty("license.server", "https://licensing.example");
    /**
     * Both URLs are built once when the class loads, so the license.server property must be set
     * before this class is first used.
     */
    static final String ACTIVATE_URL = SERVER + "/v1/activate-device";
    static final String CHECK_URL = SERVER + "/v1/check-device";

    WeakReference<Context> contextRef = null;
    LicenseCallback callback = null;
    
    public LicenseServerClient(Context inContext, LicenseCallback inCallback)
    {
        contextRef = new WeakReference<>(inContext);	
        callback = inCallback;
    }
    
    /**
     * Activates the given license key on the license server in a background thread.
     */
    public String activateLicense(String licenseKey) {
        new Thread(new ActivateDeviceTask(this, licenseKey)).start();
    	return null;
    }

    private String checkLicense() {
        new Thread(new CheckDeviceTask(this)).start();
        return null;
    }
    
    static HttpsURLConnection openPostConnection(String url) throws IOException
    {
        if (url == null)
            throw new NullPointerException("URL is null");

        URL u = new URL (url);

		// The cast needs an https URL; an http address yields a plain HttpURLConnection and a
		// ClassCastException.
		HttpsURLConnection conn = (HttpsURLConnection) u.openConnection();
            conn.setRequestMethod("POST");
		    conn.setRequestProperty("Content-Type","application/json; charset=UTF-8");
		    conn.setDoInput(true);
		    conn.setDoOutput(true);
            
		return conn;
    }
    
    static int postJson(HttpsURLConnection connection, JSONObject json) throws IOException
    {
        if (connection == null || json == null)
            throw new NullPointerException("URL connection or JSON params is null");
        
    	// Closing the writer ends the body; getResponseCode then completes the exchange and
    	// returns the status.
    	OutputStreamWriter out 		= new OutputStreamWriter(connection.getOutputStream());
            out.write(json.toString());
            out.close();
            int responsecode = connection.getResponseCode();
        
        return responsecode;
    }
    
    static String readResponse(HttpsURLConnection connection) throws IOException
    {
        if (connection == null)
            throw new NullPointerException("URL connection is null");

        InputStream 	in 				= connection.getInputStream();
	    BufferedReader 	bufferedreader 	= new BufferedReader(new InputStreamReader(in));
	    String s           = "";
        String line;
	    
	    // Line breaks are dropped: a body of {, "a":1 and } on three lines comes back as {"a":1}.
	    while ((line = bufferedreader.readLine()) != null)
	        s += line;
	    
	    in.close();
	    return s;

    	
    }
}
