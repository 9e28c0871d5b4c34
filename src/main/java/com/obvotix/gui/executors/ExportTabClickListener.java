/*
 * Maps a tap in the export popup's source list to a destination. It finds the tapped row's
 * position, reads the tag at that position in sourceNames, and for each known destination selects
 * a tab index on the popup's tab host and shows that source. The video destination opens the share
 * menu instead, and the share destination also loads the share grid. Out-of-range positions and
 * unknown tags do nothing.
 */
package com.obvotix.gui.executors;

import android.view.View;

import com.obvotix.smartphones.adapters.SourceArrayCallback;
import com.obvotix.smartphones.sharing.ExportDestination;
import com.obvotix.smartphones.sharing.ShareDestination;

final class ExportTabClickListener
  implements SourceArrayCallback
{
  final ExportProjectPopup popup;
  final String[] sourceNames;
  
  ExportTabClickListener(ExportProjectPopup popup, String[] sourceNames)
  {
    this.popup = popup;
    this.sourceNames = sourceNames;
  }
  
  @Override
  public final void onSourceClick(View v)
  {
    int position = popup.sourceList.getPositionForView(v);
    // getPositionForView returns a negative position when the view is not in the list; this check
    // rejects that, along with rows beyond the names array.
    if ((position >= 0) && (position < sourceNames.length))
    {
      if (sourceNames[position].equals(ExportDestination.PHOTO_LIBRARY.getTag()))
      {
        // Tab indices follow the tab host's order rather than the order of these checks: the
        // second and third checks select tabs 2 and 1.
        popup.tabHost.setCurrentTab(0);
        
        popup.showSourceTab(sourceNames[position]);
      }
      else if (sourceNames[position].equals(ExportDestination.DROPBOX.getTag()))
      {
        popup.tabHost.setCurrentTab(2);
        
        popup.showSourceTab(sourceNames[position]);
      }
      else if (sourceNames[position].equals(ExportDestination.GOOGLE_DRIVE.getTag()))
      {
        popup.tabHost.setCurrentTab(1);
        
        popup.showSourceTab(sourceNames[position]);
      }
      else if (sourceNames[position].equals(ExportDestination.FUTURE_CLASS_ROOM.getTag()))
      {
        popup.tabHost.setCurrentTab(3);
        
        popup.showSourceTab(sourceNames[position]);
      }
      else if (sourceNames[position].equals(ExportDestination.YOUTUBE.getTag()))
      {
        popup.showShareMenu();
      }
      else if (sourceNames[position].equals(ShareDestination.SHARE.getTag()))
      {
        popup.tabHost.setCurrentTab(4);
        
        popup.showSourceTab(sourceNames[position]);
        popup.loadShareGrid();
      }
    }
  }
}
