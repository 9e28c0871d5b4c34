/*
 * Path callbacks fired by PathChangeBridge, one for a plain path and one for a Dropbox path.
 */
package com.obvotix.core.remotefiles;

public interface PathListener
{
	void onPathSelected(String sPath);
	void onDropboxPathSelected(String sPath);
}
