/*
 * Lists one Dropbox folder on a background thread and turns each entry into a DropboxItem with a
 * type and an icon, adding the visible ones to the shared results list. Success is posted to the
 * browser's Handler as a ListSuccessCallback, but only when a listener is set. A DropboxException
 * is posted as a ListErrorCallback.
 */
package com.obvotix.core.dropbox;

import com.obvotix.core.resources.ResourceHelper;
import com.obvotix.core.resources.ResourceType;
import com.obvotix.core.utility.DeviceUtils;

import java.util.List;

final class ListFolderTask implements Runnable {
  
  final DropboxBrowser browser;
  final String folderPath;
  final List<DropboxItem> results;
  
  ListFolderTask(DropboxBrowser browser, String folderPath, List<DropboxItem> results) {
    this.browser = browser;
    this.folderPath = folderPath;
    this.results = results;
  }

  @Override
public final void run() {
      try {
        final int fileLimit = 10 * 1000;
        final String hash = null;
        // Requests up to 10,000 entries with their contents listed, passing no hash and no
        // revision.
        List<com.dropbox.client2.DropboxAPI.Entry> folderContent = browser.session.getApi().metadata(folderPath, fileLimit, hash, true, null).contents;
        if (folderContent != null) {
          for (com.dropbox.client2.DropboxAPI.Entry fileInfo : folderContent) {

            DropboxItem item = new DropboxItem();
            if (fileInfo.isDir) {
              item.type = ResourceType.eResourceType_Folder;
            }
            else {
              item.type = ResourceHelper.resourceTypeOf(fileInfo.fileName());
            }
            item.name = fileInfo.fileName();
            item.path = fileInfo.path;

            // Tablets use the plain icon and the wrong-mode icon policy, while phones use the
            // colored icon and setWrongIcon.
            if (DeviceUtils.isTablet()) {
              ResourceHelper.loadIcon(item, browser.cache);
              DropboxBrowser.getDropboxManager().setWrongModeIcon(browser.contextRef.get(), item);
            } else {
              ResourceHelper.loadIconWithColor(item, browser.cache);
              DropboxBrowser.getDropboxManager().setWrongIcon(browser.contextRef.get(), item);
            }

            // Items with a null name or a leading dot are dropped after their icons are set.
            // Folders go to the front, so if folders A and B are listed before file c, the results
            // end as B, A, c.
            if (item.name != null && !item.name.startsWith(".")) {
              if (fileInfo.isDir) {
                results.add(0, item);
              } else {
                results.add(item);
              }
            }

          }
        }	    
        
      if (browser.listener != null) {
        Thread currentThread = Thread.currentThread();
        browser.handler.post(new ListSuccessCallback(this, currentThread));
      }
      } catch (com.dropbox.client2.exception.DropboxException e) {
        
        browser.handler.post(new ListErrorCallback(this, e));
      
      }
  }

}
