/*
 * Blurs MoveDialog's root each time its window's view tree lays out, using the wi_blur_color color
 * and the wi_popup_blur_alpha alpha.
 */
package com.obvotix.smartphones.dialogs;

import android.app.Activity;
import android.view.ViewTreeObserver;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.BlurHelper;

final class MoveGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final MoveDialog dialog;

   MoveGlobalLayoutListener(MoveDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onGlobalLayout() {
      int blurAlpha = this.dialog.context.getResources().getInteger(R.integer.wi_popup_blur_alpha);
      // dialog.context must be an Activity; otherwise this cast throws ClassCastException.
      BlurHelper.applyBlur((Activity)this.dialog.context, this.dialog.findViewById(R.id.root), this.dialog.context.getResources().getColor(R.color.wi_blur_color), blurAlpha);
   }
}
