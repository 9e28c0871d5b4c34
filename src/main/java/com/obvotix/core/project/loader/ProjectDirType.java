/*
 * Six project directory kinds as bare constants; no paths or values are attached.
 */
package com.obvotix.core.project.loader;

/**
 * Enumeration for Project directory types.
 *
 */
public enum ProjectDirType {
    eEEProjectDir_Assets,
    eEEProjectDir_Scenes,
    eEEProjectDir_Tracks,
    eEEProjectDir_MainFolder,
    eEEProjectDir_Documents,
    eEEProjectDir_Thumbnails
}
