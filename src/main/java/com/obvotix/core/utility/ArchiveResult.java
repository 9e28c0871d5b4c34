package com.obvotix.core.utility;

/**
 * Outcome of zipping a project folder or unzipping a project file (FileArchiver).
 */
public enum ArchiveResult {
	Invalid,
	ZipOk,
	ZipCanceled,
	UnzipOk,
	UnzipCanceled,
	UnzipErrorNoFreeSpace
}
