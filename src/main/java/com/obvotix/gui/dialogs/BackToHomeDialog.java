/*
 * Builds a non-cancelable yes/no/cancel question about going back to the home screen and reports
 * the choice through BackToHomeCallback. Each button gets its own listener class, and each reads
 * the package-private listener field. The no and yes buttons call onAnswered with false and true,
 * and the cancel button calls onCancelled.
 */
package com.obvotix.gui.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;

public final class BackToHomeDialog
{
   BackToHomeCallback listener = null;
   private AlertDialog dialog = null;
   private static BackToHomeDialog getInstance(BackToHomeDialog owner)
   {
      return owner.self;
   }

   private BackToHomeDialog self = null;

   public BackToHomeDialog(Context context, BackToHomeCallback listener)
   {
      this.self = this;
      this.listener = listener;
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setMessage(R.string.dialog_back_to_home_screen_message);

      // Buttons are added only when there is a listener, since every button handler calls it. A
      // null listener gives a dialog that shows only the message.
      if (this.listener != null)
      {
         builder.setNegativeButton(R.string.general_message_no, new BackToHomeNoListener(this));
         builder.setPositiveButton(R.string.general_message_yes, new BackToHomeYesListener(this));
         builder.setNeutralButton(R.string.general_message_cancel, new BackToHomeCancelListener(this));
      }

      this.dialog = builder.create();

      // The back key and taps outside do not close it, so with a listener the three buttons are
      // the way out.
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
   }

   public final void show()
   {
      if (this.dialog != null)
      {
         // UiUtils is called on either side of show(): not-focusable before it and immersive after
         // it, both on this dialog's window.
         UiUtils.setDialogNotFocusable(dialog);
         dialog.show();
         UiUtils.setDialogImmersive(dialog);
      }
   }

   private void dismiss()
   {
      if (this.dialog != null)
         dialog.dismiss();
   }

}
