/*
 * Video asset carrying a duration, a pixel size and a TransformState, all written by getMap with
 * size and transform nested as their own maps.
 */
package com.obvotix.core.slides.files.paths;

import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.project.loader.TransformState;

import java.util.HashMap;
import java.util.Map;

public final class VideoAsset extends Asset {

  public static final String DURATION = "Duration";
  /**
   * A boxed Float that may be null from the constructor, in which case getMap writes a null
   * Duration; setDuration autoboxes its float.
   */
  private Float duration = null;

  public static final String SIZE = "Size";
  private MCSize size = null;

  public static final String TRANSFORM = "Transform";
  /**
   * getMap calls transform.getMap, so a transform must be set, through the constructor or
   * setTransform, before export.
   */
  private TransformState transform = null;

  public VideoAsset(String name, String extension, Float duration, int w,
      int h, TransformState transform) {
    super();
    this.name = name;
    this.extension = extension;
    this.duration = duration;
    this.size = new MCSize(w, h);
    this.transform = transform;
  }

  @Override
  public final Map<Object, Object> getMap() {
    Map<Object, Object> map = new HashMap<Object, Object>();
    if (mUniqueID != null) {
      map.put(UNIQUE_ID, mUniqueID);
    }
    if (extension != null) {
      map.put(EXTENSION, extension);
    }
    if (name != null) {
      map.put(NAME, name);
    }
    map.put(DURATION, duration);
    map.put(SIZE, size.getMap());
    map.put(TRANSFORM, transform.getMap());
    return map;
  }

  public final void setDuration(float duration) {
    this.duration = duration;
  }

  public final void setSize(int w, int h) {
    this.size = new MCSize(w, h);
  }

  /**
   * The int cast drops any fraction in the stored width, e.g. 1280.9 would give 1280.
   */
  public final int getWidth() {
    return (int) this.size.mWidth;
  }

  public final int getHeight() {
    return (int) this.size.mHeight;
  }

  public final void setTransform(TransformState transform) {
    this.transform = transform;
  }

  /**
   * Returns the held object itself, so changes made to it show up in later getMap output.
   */
  public final TransformState getTransform() {
    return this.transform;
  }
}
