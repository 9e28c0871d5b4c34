/*
 * Two constants, stNormalWorking and stNoFilesDownloadWorking, with no fields or methods.
 */
package com.obvotix.core.remotefiles;

public enum WorkingState
{
	stNormalWorking,
	stNoFilesDownloadWorking
}
