/*
 * Declares what a Drive front end offers: sign-in and connection, folder listing, thumbnail
 * loading, uploads, downloads and lifecycle calls, with results going to the MediaCallback given
 * to setCallback.
 */
package com.obvotix.core.drive;

import android.content.Intent;

public interface DriveController {
    public static final String ROOT_ID = "root";

	Intent getIntent();

    void loadThumbnail(String path, String parentId);

    void setCallback(MediaCallback handler);
	void uploadFile(String path, String parentId);
	void reset();
	BitmapLoadTask createLoader(String id, String path);
	void signIn(int requestCode);
    void downloadFile(String filename, String filePath, long dateAdded, String parentId);
	void refresh();
	void finish();
	void listFolder(final String folderId);
	void pause();
	void connect();
}
