/*
 * Runs an OAuth authorization-code sign-in in a WebView and returns the resulting tokens to the
 * caller as the activity result. OAuthWebViewClient reports page events through
 * AuthResultDispatcher to the AuthFlowListener methods here. A received code is exchanged by
 * TokenExchangeTask on a new thread, which reports back through onTokenReceived. Denial ends with
 * RESULT_AUTH_CLOSED and errors end with RESULT_CANCELED.
 */
package com.obvotix.core.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obvotix.core.youtube.AuthFlowListener;
import com.obvotix.core.youtube.AuthResultDispatcher;
import com.obvotix.core.youtube.OAuthToken;
import com.obvotix.core.youtube.OAuthWebViewClient;
import com.obvotix.core.youtube.TokenCallback;
import com.obvotix.core.youtube.TokenExchangeTask;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

public class YoutubeOAuthActivity extends Activity implements AuthFlowListener, TokenCallback {
	private ProgressBar progressBar;

	static public final String EXTRA_TOKENS = "com.obvotix.youtube.OAuthActivity.EXTRA_TOKENS";

	/**
	 * 1 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a closed
	 * sign-in apart from an error.
	 */
	static public final int RESULT_AUTH_CLOSED = 1; 

	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_authentication_layout);
		// Set as the default up front, so leaving by the back button reports a closed sign-in.
		setResult(RESULT_AUTH_CLOSED);
		if (DeviceUtils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		WebView webView = (WebView) findViewById(R.id.authentication_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new OAuthWebViewClient(new AuthResultDispatcher(this)));
		// Requests an authorization code with offline access, which lets the exchange also return
		// a refresh token.
		webView.loadUrl(TokenExchangeTask.accountsUrl() + "/o/oauth2/auth?client_id=YOUR_CLIENT_ID.apps.googleusercontent.com" +
						"&redirect_uri=http://localhost&scope=https://gdata.youtube.com&response_type=code&access_type=offline");
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
	}

	@Override
	public final void onCodeReceived(String codeResponse) {
		// The exchange runs off the UI thread; its result arrives through onTokenReceived.
		new Thread(new TokenExchangeTask(codeResponse, this)).start();
	}

	@Override
	public final void onAccessDenied() {
		setResult(RESULT_AUTH_CLOSED);
		finish();
	}

	@Override
	public final void onError() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public final void onPageLoaded() {
		progressBar.setVisibility(View.GONE);
	}

	private static Intent createResultIntent(OAuthToken tokens) {
		Intent i = new Intent();
		// OAuthToken travels as an intent extra under EXTRA_TOKENS, which is the key the caller
		// reads.
		i.putExtra(EXTRA_TOKENS, tokens);
		return i;
	}

	@Override
	public final void onTokenReceived(OAuthToken tokens) {
		setResult(RESULT_OK, createResultIntent(tokens));
		finish();
	}

	private void cancelAuth() {
		// Ends the sign-in with the same result code as a denial.
		setResult(RESULT_AUTH_CLOSED);
		finish();
	}

	private void requestTokens(String codeResponse) {
		new Thread(new TokenExchangeTask(codeResponse, this)).start();
	}
}
