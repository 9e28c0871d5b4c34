package com.obvotix.core.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Class ConnectivityChecker. Utility class that contains methods to perform network connectivity check. 
 * Standard method to call: isNetworkAvailable(). It returns true if there is network connectivity.
 *
 */
public final class ConnectivityChecker {
	
	private static ConnectivityChecker instance = null;
	private ConnectivityManager connectivityManager;
	
	public static ConnectivityChecker getInstance() {
		if (instance == null) {
			instance = new ConnectivityChecker();
		}
		
		return instance;
	}
	
	/**
	 * <p>Queries the network connectivity status.</p>
	 * <p>The ConnectivityManager class answers queries about the state of network connectivity.
	 * Here it is used to check the network availability. To ensure connectivity 
	 * it is checked if the network is available and if it is connected. 
	 * If so it returns True. False otherwise.</p>
	 * 
         * @param context The context used to obtain the ConnectivityManager.
	 * @return Boolean 	True: if both. network.isAvailable() and network.isConnected() are true.
	 * 					False: if Exception is thrown, if there is no active network, if
	 * 					network.isAvailable() returns false or if network.isConnected() returns false. 
	 */
	public final boolean isNetworkAvailable(Context context) {
	    boolean result = false;
	    
	    try {
		    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo networkState = connectivityManager.getActiveNetworkInfo();
	    	
		    if (networkState != null 
		        && networkState.isAvailable()
		        && networkState.isConnected()) {		        
		        	result = true;
		    }
	    } catch (Exception e) {
	    }
	    
	    return result;
	}
}
