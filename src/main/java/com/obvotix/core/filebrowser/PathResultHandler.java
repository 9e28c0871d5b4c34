/*
 * Receives the free remote name found by UniqueNameTask, on that task's thread, and starts the
 * upload to it. The path field is the local file, and the onPath argument is the remote target.
 */
package com.obvotix.core.filebrowser;

final class PathResultHandler implements PathCallback
{
    final FtpManager manager;
    final String path;
    final UploadListener listener;

    /** Cnstr */

    PathResultHandler(FtpManager manager, String path, UploadListener listener)
    {
        this.manager = manager;
        this.path = path;
        this.listener = listener;
    }

    public final void onPath(String path)
    {
        // Cleared before anything else, so the pending guard covers only the name search and a new
        // upload can be requested even when this one fails.
        this.manager.uploadPending.set(false);

        // Null means the name check failed; no upload starts and the listener hears an error.
        if (path != null)
        {
            FtpSettings connection = this.manager.getConnection();

            this.manager.ftpClient.uploadFile(connection, this.path, path, this.listener);
        }
        else if (this.listener != null)
        {
            this.listener.onUploadError(null);
        }
    }
}
