/*
 * Enumerates media file kinds, with MediaFileTypeInvalid standing for the no-type case.
 */
package com.obvotix.gui.executors;

public enum MediaFileType
{
   MediaFileTypeInvalid,
   MediaFileTypeProject,
   MediaFileTypeVideo,
   MediaFileTypeImage,
   MediaFileTypePDF
}
