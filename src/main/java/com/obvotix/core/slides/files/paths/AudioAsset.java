/*
 * Audio asset carrying a duration in addition to the base fields.
 */
package com.obvotix.core.slides.files.paths;

import java.util.HashMap;
import java.util.Map;

public final class AudioAsset extends Asset {
  public static final String DURATION = "Duration";
  float duration = 0;

  public AudioAsset() {
    super();
  }

  /**
   * Arguments run duration, extension, name, unlike the other asset constructors, which take the
   * name first.
   */
  public AudioAsset(float duration,
          String extension, String name) {
    super();
    this.duration = duration;
    this.extension = extension;
    this.name = name;
  }

  public final void setDuration(float duration) {
    this.duration = duration;
  }

  @Override
  public final Map<Object, Object> getMap() {
    // Id, extension and name are added only when non-null, but Duration always is, boxed as a
    // Float, e.g. 0 for a clip never given one.
    Map<Object, Object> map = new HashMap<Object, Object>();
    if (mUniqueID != null) {
      map.put(UNIQUE_ID, mUniqueID);
    }
    map.put(DURATION, duration);
    if (extension != null) {
      map.put(EXTENSION, extension);
    }
    if (name != null) {
      map.put(NAME, name);
    }
    return map;
  }
}
