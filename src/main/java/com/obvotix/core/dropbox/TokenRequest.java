/*
 * Mutable holder of one refresher and two tokens, both null until the caller sets them.
 */
package com.obvotix.core.dropbox;

public final class TokenRequest {
	
	private TokenRequest(TokenRefresher refreshWith){
		refresher = refreshWith;
		refreshToken = null;
		accessToken = null;
	}
	
	final TokenRefresher refresher;
	public String refreshToken;
	public String accessToken;
}
