// Replacement for the Dropbox Core API v1 SDK: what DropboxAPI needs of a session.
package com.dropbox.client2.session;

public interface Session {
    enum AccessType { DROPBOX, APP_FOLDER }

    boolean isLinked();

    AccessTokenPair getAccessTokenPair();
}
