// Replacement for the Dropbox Core API v1 SDK: an error answer of the server, error being its HTTP code.
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
    public final int error;

    public DropboxServerException(int error, String reason) {
        super(error + " " + reason);
        this.error = error;
    }
}
