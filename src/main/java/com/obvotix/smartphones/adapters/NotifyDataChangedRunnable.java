/*
 * Wraps the adapter's notifyDataSetChanged in a Runnable so it can be posted and run later.
 */
package com.obvotix.smartphones.adapters;

final class NotifyDataChangedRunnable implements Runnable {
    final ProjectAdapter owner;

    NotifyDataChangedRunnable(ProjectAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.notifyDataSetChanged();
    }
}
