/*
 * Annotation type with no members and no declared retention, so class-file retention applies by
 * default.
 */
package com.obvotix.core.storage;

public @interface ConverterMarker
  {
  }
