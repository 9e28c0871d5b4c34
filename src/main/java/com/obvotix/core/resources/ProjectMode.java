/*
 * Modes that steer which icon the helper picks for some resource kinds.
 */
package com.obvotix.core.resources;

public enum ProjectMode {
	MCModeInsertObject,
	MCModeExportProject,
	MCModeCreateProject,
}
