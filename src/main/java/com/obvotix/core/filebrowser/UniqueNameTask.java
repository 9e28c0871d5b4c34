/*
 * Finds a remote path not yet on the server by probing candidates with fileExists, each probe
 * opening its own session. paths holds the current candidate and is replaced in place. The result,
 * or null on an IOException, goes to the callback on this worker thread.
 */
package com.obvotix.core.filebrowser;

import java.io.File;
import java.io.IOException;

final class UniqueNameTask implements Runnable
{
	final FtpManager manager;
	final String[]  paths;
    final String baseName;
    final String directory;
    final String extension;
    final PathCallback callback;

 	/** Cnstr */

 	UniqueNameTask(FtpManager manager, String[] paths, String baseName, String dir, String extension, PathCallback callback)
 	{
        this.manager = manager;
        this.paths = paths;
        this.baseName = baseName;
        this.directory = dir;
        this.extension = extension;
        this.callback = callback;
 	}

 	public final void run()
 	{
        int offset = 1;

        try
        {
            // Example: if "/up/photo.png" exists, "/up/photo_1.png" is tried, then
            // "/up/photo_2.png"; the first one missing is returned. The suffix always goes on the
            // base name, so suffixes do not pile up.
            while (this.manager.ftpClient.fileExists (this.manager.getConnection(), this.paths[0]))
            {
            	// The number of times we need to change the name before we find one
            	// that is not already on the server.

                String trailer = "_" + String.valueOf (offset);
                String name = this.baseName + trailer;

                this.paths[0] = this.directory + File.separator + name + this.extension;

                ++offset;
            }

            if (this.callback != null)
            {
                this.callback.onPath (this.paths[0]);
            }
        }
        catch (IOException e)
        {
            this.callback.onPath(null);
        }
    }
}
