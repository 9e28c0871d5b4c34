/*
 * Contract for remote file storage, with listing, upload with a unique name, download with
 * progress, cancelling and connection state. Every transfer method takes a listener because
 * results arrive later, from another thread.
 */
package com.obvotix.core.filebrowser;

public interface CloudStorage
{
    String SEPARATOR = "/";
    String getRemotePath(String location);
    void listFolder(String folderPath, ListListener listener);
    void downloadFile(String localFile, String remoteFile, int totalSize, TransferListener callback);
    void uploadFile(String localFile, String remoteFile, UploadListener listener);
    boolean isListing();
    boolean isConnecting();
    void cancelUpload();
    FtpSettings getConnection();
    void disconnect();
    boolean isConfigured();
    void cancelAll();
}
