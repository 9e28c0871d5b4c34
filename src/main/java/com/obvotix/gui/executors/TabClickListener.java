/*
 * Maps a click on a row of the insert-object popup's source list to a tab. The row position
 * indexes sourceNames, and ExportDestination.getIndex turns that name into a tab index. The popup
 * then switches to that tab and records the source tag.
 */
package com.obvotix.gui.executors;

import android.view.View;

import com.obvotix.smartphones.adapters.SourceClickCallback;
import com.obvotix.smartphones.sharing.ExportDestination;

final class TabClickListener implements SourceClickCallback
{
   final InsertObjectPopup owner;

   TabClickListener(InsertObjectPopup owner)
   {
      this.owner = owner;
   }

   @Override
   public final void onSourceClick(View view)
   {
      // The row's adapter position is used as an index into sourceNames, so both must list sources
      // in the same order.
      int position = this.owner.sourceList.getPositionForView(view);
      int tabIndex = ExportDestination.getIndex((String)this.owner.sourceNames.get(position));
      this.owner.tabHost.setCurrentTab(tabIndex);
      // The tab switch comes first, so selectSourceTag runs with the new tab already current.
      this.owner.selectSourceTag((String)this.owner.sourceNames.get(position));
   }
}
