/*
 * Has no screen of its own: on creation it passes the launching intent to an ExternalFileImporter
 * and then finishes straight away.
 */
package com.obvotix.core.activities;

import android.app.Activity;
import android.os.Bundle;

import com.obvotix.core.intents.ExternalFileImporter;

public class IntentFilterHelperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ExternalFileImporter(this).handleIntent(getIntent());
        finish();
    }
}
