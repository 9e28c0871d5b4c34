/*
 * Refreshes a TokenRequest's accessToken through a metadata call. scheduleRefresh runs each
 * refresh on a new thread through TokenRefreshTask. On a DropboxException, refreshToken returns
 * false and leaves accessToken unchanged.
 */
package com.obvotix.core.dropbox;

import android.os.Handler;

public final class TokenRefresher {
	
	private TokenRefresher(DropboxSession session){
		this.session = session;
		handler = new Handler();
	}
	
	final boolean refreshToken(TokenRequest request){
		boolean refreshed = false;
		String access = request.accessToken;
		
		try {
			// Passes refreshToken as the path and the current accessToken as the hash, then stores
			// the returned hash as the new accessToken.
			request.accessToken = session.getApi().metadata(request.refreshToken, 1000, access, true, null).hash;
			refreshed = true;
		} catch (com.dropbox.client2.exception.DropboxException e){}
		
		return refreshed;
	}
	
	private void scheduleRefresh(TokenRequest request){
		Thread thread = new Thread(new TokenRefreshTask(this, request));
		thread.start();
	}
	
	private DropboxSession session = null;
	private Handler handler = null;
}
