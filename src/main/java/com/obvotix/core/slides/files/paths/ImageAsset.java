/*
 * Image asset carrying its pixel size as an MCSize, which getMap writes as a nested map.
 */
package com.obvotix.core.slides.files.paths;

import com.obvotix.core.mcie2.types.MCSize;

import java.util.HashMap;
import java.util.Map;

public final class ImageAsset extends Asset {
  private static final String SIZE = "Size";
  private MCSize size = null;

  /**
   * Copies name and extension and builds a new MCSize from the source's; the unique id and use
   * count are not copied.
   */
  private ImageAsset(ImageAsset ref) {
    super();
    this.name = ref.name;
    this.extension = ref.extension;
    this.size = new MCSize(ref.size);
  }

  public ImageAsset(String name, String extension, int w, int h) {
    super();
    this.name = name;
    this.extension = extension;
    this.size = new MCSize(w, h);
  }

  /**
   * Replaces the MCSize rather than changing it, so one taken earlier from getSize keeps its old
   * values.
   */
  public final void setSize(int w, int h) {
    this.size = new MCSize(w, h);
  }

  public final MCSize getSize() {
    return this.size;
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
    // Both public constructors and setSize assign size, so the Size entry is always written.
    map.put(SIZE, size.getMap());
    return map;
  }

}
