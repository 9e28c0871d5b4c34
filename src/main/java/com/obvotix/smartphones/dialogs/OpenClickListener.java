/*
 * Open button of the unsaved-project dialog: animates the root out and leaves dismissing and
 * posting the open event to OpenRunnable, after the animation.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;

final class OpenClickListener implements View.OnClickListener {
   final UnsavedProjectDialog dialog;

   OpenClickListener(UnsavedProjectDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      AnimationQueue.animateOut(this.dialog.findViewById(R.id.root), new OpenRunnable(this));
   }
}
