package com.obvotix.core.intents;

import android.content.Intent;

/**
 * An object which can handle intents
 */
public interface IntentHandler {
    /**
     * Implementations receive the Intent as passed.
     */
    void handleIntent(Intent intent);
}
