/*
 * Handles the result of a name prompt for exporting a bitmap. When the prompt is confirmed, it
 * writes the bitmap as a PNG into the local directory kept for FutureClassroom FTP. It then shows
 * a progress dialog from the owning export popup and hands the file path to that popup's
 * futureClassroomManager. The dialog's cancel button reaches CancelExportListener.
 */
package com.obvotix.gui.executors;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.obvotix.core.storage.LocalStorageDir;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.callbacks.InputResultCallback;

import java.io.File;

final class BitmapExportListener implements InputResultCallback
{
   final ExportProjectPopup owner;
   final Bitmap bitmap;

   BitmapExportListener(ExportProjectPopup owner, Bitmap bitmap)
   {
      this.owner = owner;
      this.bitmap = bitmap;
   }

   @Override
   public final void onResult(boolean confirmed, String name)
   {
      // A declined prompt writes nothing and starts no transfer.
      if(confirmed)
      {
         String path = ProjectStorage.getLocalStorageDirPath(LocalStorageDir.eEELocalStorageDir_FutureClassroomFTP) + name + ".png";
         File file = new File(path);
         // saveBitmap returns before the dialog is created and exportFile is called, so the export
         // is handed the path of the file just written.
         BitmapUtils.saveBitmap(this.bitmap, file.getAbsolutePath());
         ProgressDialog dialog = this.owner.createProgressDialog(R.drawable.future_class_room_on, R.string.popup_exportproject_future_classroom_tab_tag_string, new CancelExportListener(this));
         this.owner.futureClassroomManager.exportFile(file.getAbsolutePath(), dialog, true);
      }

   }
}
