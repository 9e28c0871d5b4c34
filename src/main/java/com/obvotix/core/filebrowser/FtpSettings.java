/*
 * Connection values for one FTP server; port starts at 21, but the constructor always overwrites
 * it.
 */
package com.obvotix.core.filebrowser;

public final class FtpSettings
{
    String ftpId = null;
    String ftpPassword = null;
    int port = 21;
    String ftpIp = null;
    String uploadDirectory = null;

    public FtpSettings(String ip, Integer port,String user, String password, String directory)
    {
        ftpId = user;
        ftpPassword = password;
        // A null port throws a NullPointerException on unboxing.
        this.port = port;
        ftpIp = ip;
        uploadDirectory = directory;
    }
}
