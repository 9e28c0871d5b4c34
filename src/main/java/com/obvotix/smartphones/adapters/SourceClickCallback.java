/*
 * Receives the row view whose button was pressed in SourceListAdapter.
 */
package com.obvotix.smartphones.adapters;

import android.view.View;

public interface SourceClickCallback {
    void onSourceClick(View view);
}
