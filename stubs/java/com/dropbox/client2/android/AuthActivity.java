// Stand-in for the Dropbox SDK's sign-in screen: stands for the user's approval, asks the replacement
// server (DropboxReplacementServer) for an access token of the app key it was started with, leaves it in
// result and finishes.
package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dropbox.client2.DropboxReplacementServer;
import com.dropbox.client2.session.AccessTokenPair;

public final class AuthActivity extends Activity {
    public static Intent result = null;

    public static boolean checkAppBeforeAuth(Context context, String appKey) {
        return appKey != null && appKey.length() > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = null;
        String appKey = getIntent().getStringExtra("EXTRA_INTERNAL_APP_KEY");
        AccessTokenPair pair = DropboxReplacementServer.get().authorize(appKey);
        Intent intent = new Intent();
        intent.putExtra("ACCESS_TOKEN", pair.key);
        intent.putExtra("ACCESS_SECRET", pair.secret);
        intent.putExtra("UID", DropboxReplacementServer.get().uid());
        result = intent;
        setResult(RESULT_OK, intent);
        finish();
    }
}
