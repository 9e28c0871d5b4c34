/*
 * Accepts only regular files whose names end in .explain or .xplx; cleanEmptyDir uses it to decide
 * whether a directory still holds project files.
 */
package com.obvotix.core.intents;

import java.io.File;
import java.io.FilenameFilter;

final class ProjectFileFilter implements FilenameFilter {
	final UnsavedProjectRecovery owner;

	ProjectFileFilter(UnsavedProjectRecovery owner) {
		this.owner = owner;
	}

	@Override
	public final boolean accept(File directory, String file)
	{
		return (new File(directory.getAbsoluteFile() + File.separator + file)).isFile()
				&& (file.endsWith(".explain") || file.endsWith(".xplx"));
	}
}
