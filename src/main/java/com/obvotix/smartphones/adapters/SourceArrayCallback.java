/*
 * Receives the row view whose button was pressed in SourceArrayAdapter.
 */
package com.obvotix.smartphones.adapters;

import android.view.View;

public interface SourceArrayCallback {
    void onSourceClick(View view);
}
