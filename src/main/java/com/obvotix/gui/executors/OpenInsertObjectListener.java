/*
 * Click listener that refreshes the insert-object popup's selected tab unless the source label
 * still shows the default insert-object title.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;

import com.obvotix.explaineverything.R;

final class OpenInsertObjectListener implements View.OnClickListener
{
   final InsertObjectPopup owner;

   OpenInsertObjectListener(InsertObjectPopup owner)
   {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view)
   {
      // Needs contextRef to still hold a Context in order to read the title string used for the
      // comparison.
      if(!this.owner.sourceLabel.getText().equals(((Context)this.owner.contextRef.get()).getResources().getString(R.string.popup_insert_object_insert_object)))
      {
         this.owner.refreshSelectedTab();
      }
   }
}
