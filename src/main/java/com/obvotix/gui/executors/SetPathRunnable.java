/*
 * Runnable that shows a browse path in a tab group's path scroll view. On non-tablet devices with
 * the GOOGLE_DRIVE source selected, it also stores the path as the last visited Drive path and
 * sets the source label to the path's last segment.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.ViewGroup;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.SourcePathScrollView;
import com.obvotix.smartphones.sharing.ImportSource;

import java.io.File;

final class SetPathRunnable implements Runnable
{
   final InsertObjectPopup owner;
   final ViewGroup group;
   final String path;

   SetPathRunnable(InsertObjectPopup owner, ViewGroup group, String path)
   {
      this.owner = owner;
      this.group = group;
      this.path = path;
   }

   @Override
   public final void run()
   {
      SourcePathScrollView pathView = (SourcePathScrollView)this.group.findViewById(R.id.path_scrollview);
      pathView.setPath(this.path);
      // The tag null check must come before toString; the label's tag decides whether the Drive
      // source is active.
      if(!DeviceUtils.isTablet() && this.owner.sourceLabel.getTag() != null && this.owner.sourceLabel.getTag().toString().equals(ImportSource.GOOGLE_DRIVE.getTag()))
      {
         // Called before the static setter below; its return value is not used.
         AppSettings.getInstance((Context)this.owner.contextRef.get());
         AppSettings.setGDriveLastVisPath(this.path);
         String folderName = this.path;
         // A null path skips straight to the source's own name.
         if(this.path != null)
         {
            // Show the last path segment as the source label
            int separatorIndex = folderName.lastIndexOf(File.separator);
            // For example, "/Docs/Maths" gives index 5 and folderName "Maths". A path with no
            // separator gives index -1 and the whole path, and a trailing separator gives an empty
            // name.
            folderName = this.path.substring(separatorIndex + 1, this.path.length());
            // An empty segment, as with "/" or "/Docs/", falls back to the source's name.
            if(folderName.length() > 0)
            {
               this.owner.sourceLabel.setText(folderName);
               return;
            }

            this.owner.sourceLabel.setText(ImportSource.GOOGLE_DRIVE.toString());
            return;
         }

         // Reached only when path is null.
         this.owner.sourceLabel.setText(ImportSource.GOOGLE_DRIVE.toString());
      }

   }
}
