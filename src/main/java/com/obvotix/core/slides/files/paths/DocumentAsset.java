/*
 * Document asset carrying a page count; AssetManager matches documents on name and extension when
 * looking for duplicates.
 */
package com.obvotix.core.slides.files.paths;

import java.util.HashMap;
import java.util.Map;

public final class DocumentAsset extends Asset {

  public static final String NUMBER_OF_PAGES = "NumberOfPages";
  private int pageCount = 0;

  public DocumentAsset() {
    super();
  }

  /**
   * Leaves the unique id unset; the base no-argument constructor still runs implicitly.
   */
  public DocumentAsset(String name, String extension, int pageCount) {
    this.name = name;
    this.extension = extension;
    this.pageCount = pageCount;
  }

  @Override
  public final Map<Object, Object> getMap() {
    // NumberOfPages is always written, as an Integer defaulting to 0, while id, extension and name
    // appear only when set.
    Map<Object, Object> map = new HashMap<Object, Object>();
    if (null != mUniqueID) {
      map.put(UNIQUE_ID, mUniqueID);
    }
    if (null != extension) {
      map.put(EXTENSION, extension);
    }
    if (null != name) {
      map.put(NAME, name);
    }
    map.put(NUMBER_OF_PAGES, pageCount);
    return map;
  }

  public final void setPageCount(int pageCount) {
      this.pageCount = pageCount;
  }

}
