/*
 * Holds one shared Dropbox auth session and API client for the process, bound to a weakly held
 * Activity that it uses for SharedPreferences and AppSettings. The constructor restores a saved
 * token pair when both parts exist, then unlinks unless AppSettings says the user is logged in.
 * startAuth launches AuthActivity when the session is not linked. finishAuth, called after that
 * activity returns, reads its result intent, sets the token on the session, saves the pair and
 * syncs the AppSettings flag. unlink and syncLinkState keep that flag matching the session.
 */
package com.obvotix.core.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.android.AuthActivity;
import com.obvotix.core.loading.AppSettings;

import java.lang.ref.WeakReference;

public final class DropboxSession {
	
	private DropboxSession(Activity activity){
		// Must be assigned first, because loadStoredTokens reads the activity through this
		// reference.
		activityRef = new WeakReference<Activity>(activity);
		com.dropbox.client2.session.AppKeyPair config = new com.dropbox.client2.session.AppKeyPair(appKey, appSecret);

		String[] stored = loadStoredTokens();
		
		// A saved pair needs both key and secret; otherwise the session starts with no token.
		if (stored != null) {
			com.dropbox.client2.session.AccessTokenPair session = new com.dropbox.client2.session.AccessTokenPair(stored[0], stored[1]);
			authSession = new com.dropbox.client2.android.AndroidAuthSession(config, accessType, session);
		} else {
			authSession = new com.dropbox.client2.android.AndroidAuthSession(config, accessType);
		}
		
		api = new com.dropbox.client2.DropboxAPI<com.dropbox.client2.android.AndroidAuthSession>(authSession);
		
		linked = api.getSession().isLinked();
		
		// The AppSettings flag wins: when it is false, or no activity is available so the read
		// returns false, saved tokens are dropped by unlink.
		Boolean stored_isLinked = isStoredLinked();
		if (!stored_isLinked){
			unlink();
		}
	}
	
    /**
     * Synchronized on lock so only one instance is ever built; the activity argument is used only
     * on the first call, and later callers get the existing instance and need setActivity to swap
     * activities.
     */
    public static DropboxSession getInstance(Activity activity) {
        synchronized (lock) {
            if (instance == null) {
                DropboxSession newInstance = new DropboxSession(activity);
                DropboxSession.instance = newInstance;
            }
            return instance;
        }
    }
	
	public final void startAuth(){
		// Re-reads the link state; when already linked, or no activity reference is set, nothing
		// is launched.
		linked = api.getSession().isLinked();
		
		if (!linked && activityRef != null){
			AndroidAuthSession session = api.getSession();
			Context context = activityRef.get();
			com.dropbox.client2.session.AppKeyPair config = session.getAppKeyPair();
		      // AuthActivity is started only when this check on the app key passes; it receives
		      // the key and secret as intent extras.
		      if (AuthActivity.checkAppBeforeAuth(context, config.key))
		      {
		        Intent intent = new Intent(context, AuthActivity.class);
		        intent.putExtra("EXTRA_INTERNAL_APP_KEY", config.key);
		        intent.putExtra("EXTRA_INTERNAL_APP_SECRET", config.secret);
		        // Starting from a non-activity context needs a new task
		        if(!(context instanceof Activity)) {
		          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        }
		        context.startActivity(intent);
		      }
		}
	}
	
	public final void finishAuth(){
		AndroidAuthSession session = api.getSession();
		
		// Acts only when the auth session reports a successful authentication; otherwise the call
		// does nothing.
		if (AndroidAuthSession.authenticationSuccessful())
		{
			try {
		      Intent intent = AuthActivity.result;
		      // A missing result intent throws IllegalStateException, which the catch below
		      // swallows; the IllegalArgumentExceptions for missing extras are not caught and
		      // reach the caller.
		      if(intent == null) {
		        throw new IllegalStateException();
		      }
		      String accessToken = intent.getStringExtra("ACCESS_TOKEN");
		      if(accessToken == null || accessToken.length() == 0) {
		        throw new IllegalArgumentException("Invalid result intent passed in. Missing access token.");
		      }
		      String accessSecret = intent.getStringExtra("ACCESS_SECRET");
		      if(accessSecret == null || accessSecret.length() == 0) {
		        throw new IllegalArgumentException("Invalid result intent passed in. Missing access secret.");
		      }
		      String uid = intent.getStringExtra("UID");
		      if(uid == null || uid.length() == 0) {
		        throw new IllegalArgumentException("Invalid result intent passed in. Missing uid.");
		      }
		      // When the token extra equals "oauth2:", the secret extra is set as an OAuth2 access
		      // token; any other value is stored with the secret as a key/secret pair.
		      if (accessToken.equals("oauth2:")) {
		        session.setOAuth2AccessToken(accessSecret);
		      } else {
		    	  com.dropbox.client2.session.AccessTokenPair sessionKey = new com.dropbox.client2.session.AccessTokenPair(accessToken, accessSecret);
		        session.setAccessTokenPair(sessionKey);
		      }
		      
		      com.dropbox.client2.session.TokenPair tokenPair = session.getAccessTokenPair();
		      // When the session returns no token pair, nothing is saved and the AppSettings flag
		      // is left unchanged.
		      if (tokenPair != null)
		      {
		          String key = tokenPair.key;
		          String secret = tokenPair.secret;
		          storeTokens(key, secret);
		          syncLinkState();
		      }
			} catch (IllegalStateException e) {}
		}
	}
	
	/**
	 * Unlinks the session, then writes the now-unlinked state to AppSettings.
	 */
	public final void unlink(){
		api.getSession().unlink();
		syncLinkState();
	}
	
	/**
	 * Copies the auth session's link state into AppSettings only while the activity is still
	 * alive; returns the state either way. AppSettings.getInstance is called with the activity
	 * before each static setter.
	 */
	public final boolean syncLinkState(){
		Boolean link = authSession.isLinked();
		if (activityRef != null && activityRef.get() != null){
			if (true == link.booleanValue()){
				AppSettings.getInstance(activityRef.get());
				AppSettings.setDropboxLoggedIn(true);
			} else {
				AppSettings.getInstance(activityRef.get());
				AppSettings.setDropboxLoggedIn(false);
			}
		}

		return link;
	}
	
	/**
	 * Returns false when no live activity is available to read AppSettings from.
	 */
	private boolean isStoredLinked(){
		Boolean linked = false;
		
		if (activityRef != null && activityRef.get() != null){
			AppSettings.getInstance(activityRef.get());
			linked = AppSettings.isDropboxLoggedIn();
		}
		
		return linked;
	}
	
	public final com.dropbox.client2.DropboxAPI<com.dropbox.client2.android.AndroidAuthSession> getApi(){
		return api;
	}
	
	private static Boolean isSessionSupported(){
		return AndroidAuthSession.authenticationSuccessful();
	}
	
	/**
	 * Builds a session the same way the constructor does: with the saved pair when both parts
	 * exist, and without a token otherwise.
	 */
	private AndroidAuthSession createAuthSession(){
		com.dropbox.client2.session.AppKeyPair config = new com.dropbox.client2.session.AppKeyPair(appKey, appSecret);

		String[] stored = loadStoredTokens();
		
		AndroidAuthSession newSession;
		if (stored != null) {
			com.dropbox.client2.session.AccessTokenPair session = new com.dropbox.client2.session.AccessTokenPair(stored[0], stored[1]);
			newSession = new AndroidAuthSession(config, accessType, session);
		} else {
			newSession = new AndroidAuthSession(config, accessType);
		}
		
		return newSession;
	}
	
	/**
	 * Returns {key, secret} only when both values are saved in the "prefs" preferences, and null
	 * otherwise; needs a live activity.
	 */
	private String[] loadStoredTokens(){
		SharedPreferences prefs = activityRef.get().getSharedPreferences("prefs", 0);
		String key = prefs.getString(ACCESS_KEY_NAME, null);
		String secret = prefs.getString(ACCESS_SECRET_NAME, null);
		
		if (key != null && secret != null){
			String[] tokens = { key, secret };
			return tokens;
		}else {
			return null;
		}
	}
	
	private void storeTokens(String key, String secret){
		if (activityRef != null){
			// commit writes both values synchronously before finishAuth calls syncLinkState.
			SharedPreferences.Editor editor = activityRef.get().getSharedPreferences("prefs", 0).edit();
			editor.putString(ACCESS_KEY_NAME, key);
			editor.putString(ACCESS_SECRET_NAME, secret);
			editor.commit();
		}
	}
	
	public final void setActivity(Activity activity){
		// A null activity is ignored and the previous reference is kept.
		if (activity != null){
			if (activityRef != null){
				activityRef.clear();
				activityRef = null;
			}
			
			activityRef = new WeakReference<Activity>(activity);
		}
	}
	
	/**
	 * Cached link state, refreshed by the constructor and by startAuth.
	 */
	private boolean linked = false;
    private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
    private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";
    private AndroidAuthSession authSession;
    private static DropboxSession instance = null;
    private com.dropbox.client2.DropboxAPI<AndroidAuthSession> api;
    private static final com.dropbox.client2.session.Session.AccessType accessType = com.dropbox.client2.session.Session.AccessType.DROPBOX;
    /**
     * Guards the creation of instance in getInstance.
     */
    private static Object lock = new Object();
    private static final String PREFS_NAME = "prefs";
    private WeakReference<Activity> activityRef;
    private final String appKey = "YOUR_DROPBOX_APP_KEY";
    private final String appSecret = "YOUR_DROPBOX_APP_SECRET";
}
