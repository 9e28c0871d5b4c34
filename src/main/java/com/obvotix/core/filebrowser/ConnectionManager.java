/*
 * Stores server address, credentials and upload folder, and connects asynchronously through a
 * ConnectionListener.
 */
package com.obvotix.core.filebrowser;

public interface ConnectionManager
{
    void configure(String ip, int port, String user, String password, String uploadDirectory);
    void connect(ConnectionListener listener);
    FtpSettings getConnection();
    void disconnect();
}
