package com.obvotix.core.filebrowser;

final class HideProgressTask2 implements Runnable
{
    final ExportFileBrowser importer;
    HideProgressTask2(ExportFileBrowser importer)
    {
        this.importer = importer;
    }

    @Override
    public final void run()
    {
        importer.dialogHost.cancel();
    }
}
