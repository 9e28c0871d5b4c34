/*
 * Receives the outcome of the login that FtpManager.listFolder starts when the settings are
 * incomplete. It then lists the upload directory, resets the last visited path to the root, and
 * clears the manager's connecting flag.
 */
package com.obvotix.core.filebrowser;

import com.obvotix.core.loading.AppSettings;

final class ConnectHandler implements ConnectionListener
{
    final FtpManager manager;
    final ListListener callback;

    /** Cnstr */

    ConnectHandler(FtpManager manager, ListListener callback)
    {
        super();

        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onConnected()
    {
        // The client can still be null here when the login ran before any other manager call.
        this.manager.ensureFtpClient();

        FtpSettings connection = this.manager.getConnection();

        this.manager.ftpClient.listDirectory (connection, connection.uploadDirectory, this.callback);

        // Runs right after the list thread starts, so the callback shows loading while the listing
        // is still running.
        this.callback.onFolderReady();

        AppSettings.getInstance(this.manager.context);

        AppSettings.setFutureClassroomLastVisitedPath("/");

        this.manager.connecting = false;
    }

    @Override
    public void onConnectFailed()
    {
        // The list callback is not told about the failure; only the connecting state is cleared.
        this.manager.connecting = false;
    }
}
