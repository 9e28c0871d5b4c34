/*
 * Callback with one no-argument method, onComplete, for signalling completion.
 */
package com.obvotix.core.activities;

interface CompletionCallback2 {
    
    void onComplete();
}
