package com.obvotix.core.filebrowser;

final class SetProgressTask2 implements Runnable
{
    final ExportFileBrowser importer;
    final int progress;
    
    SetProgressTask2(ExportFileBrowser importer, int progress)
    {
        this.importer = importer;
        this.progress = progress;
    }
    
    @Override
    public final void run()
    {
        if(importer.progressDialog != null)
        {
            importer.progressDialog.setProgress(progress);
        }
    }
}
