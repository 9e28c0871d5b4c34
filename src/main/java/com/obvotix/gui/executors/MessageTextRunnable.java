/*
 * Runnable that sets the text of the message view inside a tab content group and applies the
 * showMessage flag to its visibility.
 */
package com.obvotix.gui.executors;

import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.explaineverything.R;

final class MessageTextRunnable implements Runnable
{
   final InsertObjectPopup owner;
   final ViewGroup group;
   final boolean showMessage;
   final String message;

   MessageTextRunnable(InsertObjectPopup owner, ViewGroup group, String message)
   {
      this.owner = owner;
      this.group = group;
      // The message view stays hidden; only its text is updated.
      this.showMessage = false;
      this.message = message;
   }

   @Override
   public final void run()
   {
      // group must contain this view; otherwise findViewById returns null and the next line
      // throws.
      TextView messageView = (TextView)this.group.findViewById(R.id.tab_content_message_text_view);
      // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden message still takes its layout
      // space.
      messageView.setVisibility(this.showMessage?0:4);
      messageView.setText(this.message);
   }
}
