/*
 * Seven constants, one for each kind of slide content directory, with no other members.
 */
package com.obvotix.core.storage;

public enum SlideDir
  {
    eEESlideDir_Images,
    eEESlideDir_XML,
    eEESlideDir_Recording,
    eEESlideDir_AAC,
    eEESlideDir_WebView,
    eEESlideDir_IDPImages,
    eEESlideDir_Videos
  }
