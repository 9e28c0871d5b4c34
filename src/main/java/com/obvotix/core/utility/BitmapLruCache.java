package com.obvotix.core.utility;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * BitmapLruCache: bitmap cache whose entries are sized in kilobytes,
 * made accessible using a factory method.
 */
final class BitmapLruCache extends LruCache<String, Bitmap> {

  BitmapLruCache(int maxSize) {
    super(maxSize);
  }

  @Override
  protected final int sizeOf(String key, Bitmap value) {
    // Must use the same unit as maxSize, which is kilobytes.
    return sizeInKilobytes(value);
  }

  /**
   * sizeInKilobytes: @return int the size of the bitmap in kilobytes
   */
  private static int sizeInKilobytes(Bitmap b) {
    // Integer division makes bitmaps under 1024 bytes count as 0, so they never use up the limit.
    return b.getByteCount() / 1024;
  }

}
