/*
 * Relays a row-button click to the adapter's listener, passing the whole row view rather than the
 * button; a missing listener makes the click do nothing.
 */
package com.obvotix.smartphones.adapters;

import android.view.View;

final class SourceListClickListener implements View.OnClickListener {
    final SourceListAdapter owner;
    final View view;

    SourceListClickListener(SourceListAdapter owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        if(this.owner.listener != null) {
            this.owner.listener.onSourceClick(this.view);
        }

    }
}
