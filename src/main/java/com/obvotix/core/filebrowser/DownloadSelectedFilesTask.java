package com.obvotix.core.filebrowser;

import android.os.ConditionVariable;
import android.os.Handler;

import com.obvotix.core.storage.LocalStorageDir;
import com.obvotix.core.storage.ProjectStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class DownloadSelectedFilesTask implements Runnable
{
    final ExportFileBrowser importer;
    final ConditionVariable downloadDone;
    final Handler handler;
    int count;
    
    DownloadSelectedFilesTask(ExportFileBrowser importer, Handler handler)
    {
        this.importer = importer;
        this.handler = handler;
        this.count = 0;
        downloadDone = new ConditionVariable();
    }
    
    @Override
    public final void run()
    {
        int[] countHolder = new int[1];
        countHolder[0] = 0;
        Iterator countIterator = importer.items.iterator();
        Object downloadListener;
        
        while(countIterator.hasNext())
        {
            FileItem item = (FileItem)countIterator.next();
            if(item.isEnabled)
            {
                countHolder[0] += 1;
            }
        }
        
        // A copy, as the browser clears its list once the last file has opened the project
        Iterator iterator = new ArrayList<FileItem>(importer.items).iterator();
        while(iterator.hasNext())
        {
            FileItem item = (FileItem)iterator.next();
            // A cancel also skips the checked files not yet started.
            if(!item.isEnabled || importer.cancelled.get())
            {
                continue;
            }
            
            File file = ProjectStorage.getLocalStorageFile(LocalStorageDir.eEELocalStorageDir_FutureClassroomFTP,(File.separator + item.name));
            
            if(!item.isSelected)
            {
                String fromPath = importer.transfer.getRemotePath(importer.currentPath);
                fromPath = (fromPath + File.separator + item.name);
                downloadListener = new ItemDownloadListener(this,item,file,countHolder);
                // Closed before the start, so a finish that comes at once is not lost
                downloadDone.close();
                importer.transfer.downloadFile(file.getAbsolutePath(),fromPath,(int)item.fileSize,(TransferListener)downloadListener);
                // Wait for the listener to release the next download
                downloadDone.block();
            }
        }
    }
}
