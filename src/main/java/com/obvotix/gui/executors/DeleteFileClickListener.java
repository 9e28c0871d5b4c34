/*
 * Dialog button listener that stops the popup's Dropbox download, then deletes the target file if
 * one exists.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

import java.io.File;

final class DeleteFileClickListener implements DialogInterface.OnClickListener
{
   final SaveBitmapDropboxCallback owner;
   final File file;

   DeleteFileClickListener(SaveBitmapDropboxCallback owner, File file)
   {
      this.owner = owner;
      this.file = file;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      this.owner.popup.dropboxManager.stopDownload();
      // The existence check skips the delete when no file has been created at that path.
      if(this.file.exists())
      {
         this.file.delete();
      }

   }
}
