package com.obvotix.core.utility;

/**
 * BitmapSize: a bitmap size object
 */
public final class BitmapSize {

  final BitmapUtils owner;

  private BitmapSize(BitmapUtils owner, int width, int height) {
    this.owner = owner;
    this.width = width;
    this.height = height;
  }

  /**
   * width: width dimension in pixels
   */
  public int width = 0;

  /**
   * height: height dimension in pixels
   */
  public int height = 0;

  /**
   * BitmapSize: create a default 0x0 BitmapSize
   */
  public BitmapSize(BitmapUtils owner) {
    // width and height stay 0 until something such as readBitmapSize fills these public fields.
    this.owner = owner;
  }

}
