/*
 * Last step of the new-project flow, run after the exit animation: calls onNewProject if a
 * listener is set, then clears the dialog's views and dismisses it.
 */
package com.obvotix.smartphones.dialogs;

final class NewProjectRunnable implements Runnable {
    final NewProjectAnimationListener animationListener;
    NewProjectRunnable(NewProjectAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public final void run() {
        if(this.animationListener.clickListener.dialog.listener != null) {
            this.animationListener.clickListener.dialog.listener.onNewProject();
        }

        this.animationListener.clickListener.dialog.clearViews();
        this.animationListener.clickListener.dialog.dismiss();
    }
}
