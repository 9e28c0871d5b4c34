// Replacement for the Dropbox Core API v1 SDK: a transfer stopped (aborted) before its end.
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {
    public DropboxPartialFileException(long bytes) {
        super("transfer stopped after " + bytes + " bytes");
    }
}
