/*
 * Enum with two constants, Documents and Thumbnails, and no other members.
 */
package com.obvotix.core.storage;

public enum ProjectDir
  {
    eEEProjectDir_Documents,
    eEEProjectDir_Thumbnails
  }
