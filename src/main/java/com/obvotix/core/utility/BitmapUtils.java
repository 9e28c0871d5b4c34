package com.obvotix.core.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Display;
import android.view.WindowManager;

import com.obvotix.smartphones.display.ScreenLayout;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * BitmapUtils: Utility class for Bitmap tasks such as decoding, scaling,
 * cropping, rotating and saving.
 */
public final class BitmapUtils {
  //---------------------------------------------------------------------------
  // Class-scope Members
  //---------------------------------------------------------------------------
  public final static int MAX_THUMBNAIL_SIZE = 512;

  /**
   * roundCorners: rounds all corners of the image
   * @param src original image Bitmap
   * @return rounded-corner Bitmap
   */
  public static Bitmap roundCorners(Bitmap src) {
    Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint();
    Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
    RectF rectF = new RectF(rect);
    // The radius is a fixed 15 px whatever the bitmap size.
    float roundPx = 15.0f;

    paint.setAntiAlias(true);
    // Clears to fully transparent, so the corners outside the mask stay transparent.
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(0xff424242);
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

    // SRC_IN keeps source pixels only where the opaque rounded mask was drawn. The mask must be
    // drawn first, or nothing is clipped.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(src, rect, rect, paint);

    return output;
  }

  /**
   * roundCornersWithRadius: rounds all corners with the given radius
   *
   * @param src original image Bitmap
   * @param roundPx radius Pixels
   * @return modified Bitmap
   */
  private static Bitmap roundCornersWithRadius(Bitmap src, int roundPx) {
    Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint();
    Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
    RectF rectF = new RectF(rect);

    paint.setAntiAlias(true);
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(0xff424242);
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(src, rect, rect, paint);

    return output;
  }

  /**
   * readBitmapSize: read the bitmap size: Note that the Bitmap is decoded into memory.
   * @param resources resources
   * @param resid resource file id
   * @param size BitmapSize object, populated with the width and height of the supplied resource
   */
  public static void readBitmapSize(Resources resources, int resid, BitmapSize size) {
    // Decodes the full pixel data just to read the size. If decoding fails, size keeps its
    // previous values.
    Bitmap bmp= BitmapFactory.decodeResource(resources, resid);

    if (bmp != null) {
      size.width = bmp.getWidth();
      size.height = bmp.getHeight();
    }
  }

  /**
   * @return int Maximum width or height of a decoded bitmap.
   */
  private static int getMaxDecodeSize() {
    return 2048;
  }

  /**
   * @param colour int integer denoting solid colour
   * @param width int width of bitmap
   * @param height int height of bitmap
   * @return Bitmap Bitmap of colour, width and height dimensions
   */
  public static Bitmap createColorBitmap(int colour, int width, int height) {
    Bitmap image = null;

    // A zero or negative dimension returns null instead of throwing.
    if (width > 0 && height > 0) {
      image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(image);
      canvas.drawColor(colour);
    }

    return image;
  }

  /**
   * decodeScaledFile: decode the file, sampling it down when it exceeds the
   * maximum decode size
   * @param filePath String name of file to decode
   * @return Bitmap bitmap decoded from raw image in bytes
   */
  public static Bitmap decodeScaledFile(String filePath) {
    Bitmap bitmap = null;
    final BitmapFactory.Options opt = new BitmapFactory.Options();

    // The bounds pass fills only outWidth and outHeight and allocates no pixels. An unreadable
    // file leaves them at -1, which takes the plain-decode branch.
    opt.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, opt);

    int height = opt.outHeight;
    int width = opt.outWidth;

    if (width > getMaxDecodeSize() || height > getMaxDecodeSize()) {
      // Scale down so the longer side fits the maximum decode size
      int newSize = getMaxDecodeSize();
      float scale = 0.0f;

      if (width > height) {
        scale = ((float) newSize) / ((float) width);
      } else {
        scale = ((float) newSize) / ((float) height);
      }

      // Compound assignment truncates to int. Example: 4000x3000 gives scale 0.512, so the target
      // is 2048x1536.
      width *= scale;
      height *= scale;

      // opt still holds the original bounds, which decodeSampled divides by the target. 4000/2048
      // and 3000/1536 both round to 2, giving 2000x1500.
      bitmap = decodeSampled(filePath, opt, width, height);
    } else {
      bitmap = BitmapFactory.decodeFile(filePath);
    }

    return bitmap;
  }

  /**
   * scaleToDisplay: detect the dimension of the display and make a scaled-down
   * version of the image if required
   * @param bitmap Bitmap raw decoded image
   * @param filePath String name of file to decode
   * @param c Context application context
   * @return Bitmap bitmap decoded from raw image in bytes
   * @deprecated unused
   */
  @Deprecated
  private static Bitmap scaleToDisplay(Bitmap bitmap, String filePath, Context c) {
    WindowManager winMgr = (WindowManager)c.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    winMgr.getDefaultDisplay().getMetrics(metrics);

    boolean scale = false;
    Display display = winMgr.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);

    scale = bitmap.getWidth() > size.x || bitmap.getHeight() > size.y;

    // Decode again, sampled down to the display size
    if (scale) {
      bitmap = decodeSampled(filePath, null, size.x, size.y);
    }

    return bitmap;
  }

  /**
   * decodeSampled: decode and sample down using the calculated inSampleSize
   * @param filePath String name of file to decode
   * @param opt BitmapFactory.Options from Android
   * @param reqWidth int requested width
   * @param reqHeight int requested height
   * @return Bitmap decoded from the given filePath
   */
  private static Bitmap decodeSampled(String filePath, BitmapFactory.Options opt,
      int reqWidth, int reqHeight) {
    // Calculate inSampleSize as the larger of the height and width ratios
    int height = opt.outHeight;
    int width = opt.outWidth;
    int len = 1;

    // Ratios are rounded, so a 3000-pixel side against 2048 gives 1.46, which rounds to 1, and the
    // full size is decoded.
    if (height > reqHeight || width > reqWidth) {
      len = Math.round((float) height / (float) reqHeight);
      int widthRatio = Math.round((float) width / (float) reqWidth);

      // The larger ratio wins, so the sampled image fits the tighter of the two requested sides.
      if (len <= widthRatio) {
        len = widthRatio;
      }
    }

    opt.inSampleSize = len;

    // Decode bitmap with inSampleSize set
    opt.inJustDecodeBounds = false;

    return BitmapFactory.decodeFile(filePath, opt);
  }

  /**
   * calculateInSampleSize: calculate the inSampleSize as the larger of the
   * height and width ratios to the requested height and width. This
   * implementation does not ensure a power of 2 is returned.
   *
   * @param opt BitmapFactory.Options from Android
   * @param reqWidth int requested width
   * @param reqHeight int requested height
   * @return int the value representing inSampleSize setting
   */
  private static int calculateInSampleSize(BitmapFactory.Options opt, int reqWidth, int reqHeight) {
    // Raw height and width of image
    final int height = opt.outHeight;
    final int width = opt.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {
      // Calculate ratios of height and width to requested height and width
      final int heightRatio = Math.round((float) height / (float) reqHeight);
      final int widthRatio = Math.round((float) width / (float) reqWidth);

      // Choose the largest ratio as inSampleSize value
      inSampleSize = heightRatio <= widthRatio ? widthRatio : heightRatio;
    }

    return inSampleSize;
  }

  /**
   * calculatePowerOfTwoSampleSize: calculate the largest inSampleSize that is
   * a power of 2 and keeps half the width and height larger than the
   * requested width and height.
   *
   * @param opt BitmapFactory.Options from Android
   * @param reqWidth int requested width
   * @param reqHeight int requested height
   * @return int the value of inSampleSize that is a power of 2
   */
  private static int calculatePowerOfTwoSampleSize(BitmapFactory.Options opt, int reqWidth, int reqHeight) {
    // Raw height and width of image
    final int height = opt.outHeight;
    final int width = opt.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {
      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      // Calculate the largest power-of-2 inSampleSize value that
      // keeps both half height and half width larger than the
      // requested height and width.
      while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }

  /**
   * decodeSampledFile: decodeFile scaled to power-of-2 using the calculated inSampleSize
   * @param filePath String name of file to decode
   * @param reqWidth int requested width
   * @param reqHeight int requested height
   * @return Bitmap decoded from the given filePath
   */
  private static Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight) {
    BitmapFactory.Options opt = new BitmapFactory.Options();

    opt.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, opt);

    int inSampleSize = BitmapUtils.calculatePowerOfTwoSampleSize(opt, reqWidth, reqHeight);

    opt.inSampleSize = inSampleSize;
    // This must be cleared after the bounds pass, or no pixels are decoded.
    opt.inJustDecodeBounds = false;

    return BitmapFactory.decodeFile(filePath, opt);
  }

  /**
   * cropBottomBand: scale to the screen breadth and crop a band of the image
   * @param bmp Bitmap original bitmap
   * @return Bitmap resized Bitmap
   */
  public static Bitmap cropBottomBand(Bitmap bmp) {
    Bitmap cropImg = null;

    if (bmp != null) {
      if (bmp.getHeight() > bmp.getWidth()) {
        // Portrait input is scaled to the screen breadth in width, keeping the aspect ratio.
        double xRatio = (double) ScreenLayout.screenBreadth / bmp.getWidth();
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, ScreenLayout.screenBreadth,
            (int)(xRatio * bmp.getHeight()), false);

        // The band starts 40% down and is 30% of the height tall, so it ends at 70%. Example: 1080
        // breadth, 1000x2000 source, scaled to 1080x2160, gives a band starting at y 864 that is
        // 648 tall.
        cropImg = Bitmap.createBitmap(scaled, 0, (int)(scaled.getHeight() * 0.4f),
            scaled.getWidth(), (int)(scaled.getHeight() * 0.3f));
      } else {
        // Landscape input is scaled so its height equals the screen breadth.
        Bitmap scaled = Bitmap.createScaledBitmap(bmp,
            (int)(((double)ScreenLayout.screenBreadth / bmp.getHeight()) * bmp.getWidth()),
            ScreenLayout.screenBreadth, false);

        // The band is as wide as the screen breadth, like the portrait one; its height stops at
        // the bitmap's, so a very wide image fits too.
        cropImg = Bitmap.createBitmap(scaled, 0, 0, scaled.getHeight(),
            Math.min((int)(scaled.getWidth() * 0.3f), scaled.getHeight()));
      }
    }

    return cropImg;
  }

  /**
   * cropHeaderBand: scale to the screen breadth and crop a header band of the image
   * @param bmp Bitmap original bitmap
   * @return Bitmap resized Bitmap
   */
  private static Bitmap cropHeaderBand(Bitmap bmp) {
    Bitmap cropImg = null;

    if (bmp != null) {
      double ratio = (double) ScreenLayout.screenBreadth / bmp.getWidth();
      // Uses filtered scaling, unlike cropBottomBand.
      Bitmap scaled = Bitmap.createScaledBitmap(bmp, ScreenLayout.screenBreadth,
          (int) (ratio * bmp.getHeight()), true);
      int thresholdHeight = (int)(ScreenLayout.getShortSide()*0.3f);

      if (thresholdHeight > scaled.getHeight()){
        cropImg = Bitmap.createBitmap(scaled, 0, (int)(scaled.getHeight() * 0.4f),
            scaled.getWidth(), scaled.getHeight() - (int)(scaled.getHeight() * 0.4f));
      } else {
        // A 40% offset plus 55% height ends at 95%, so the band stays inside the scaled bitmap.
        cropImg = Bitmap.createBitmap(scaled, 0, (int)(scaled.getHeight() * 0.4f),
            scaled.getWidth(), (int)(scaled.getHeight() * 0.55f));
      }
    }

    return cropImg;
  }

  /**
   * saveBitmap: convenience wrapper method to call the more detailed method
   * @param bmp Bitmap bitmap to be saved
   * @param filePath String file name of the bitmap
   * @see #saveBitmapAs(Bitmap, String, int, Bitmap.CompressFormat)
   */
  public static void saveBitmap(Bitmap bmp, String filePath) {
    // Quality 100 is passed, but PNG is lossless and ignores it.
    saveBitmapAs(bmp, filePath, 100, Bitmap.CompressFormat.PNG);
  }

  /**
   * saveBitmapAs: save bitmap to the output filePath with the specified compression
   * options of quality and CompressFormat such as PNG to support the alpha channel.
   * @param bmp Bitmap bitmap to save
   * @param filePath String file name of bitmap
   * @param width int compression quality
   * @param format Bitmap.CompressFormat compression format
   */
  public static void saveBitmapAs(Bitmap bmp, String filePath, int width, Bitmap.CompressFormat format) {
    if (bmp != null) {
      OutputStream out = null;

      try {
        // Creates or truncates the file before compressing, so a failed compress can leave an
        // empty or partial file.
        out = new FileOutputStream(filePath);
        bmp.compress(format, width, out);
      } catch (FileNotFoundException fnfe) {
        // Saving failed: ignore.
      } finally {

        // Flush and close each sit in their own try, so close still runs when flush throws.
        try {
          if (out != null) {
            out.flush();
          }
        } catch (IOException ioe) {
          // Save failed: silently ignore
        }

        try {
          if (out != null) {
            out.close();
          }
        } catch (IOException ioe) {
          // Save failed: silently ignore
        }
      }
    }
  }

  /**
   * loadBitmap: return the bitmap loaded from persistent storage
   * @param fileName String name of file to load
   * @return Bitmap that was loaded. Null is returned if no file name was
   * supplied.
   */
  public static Bitmap loadBitmap(String fileName) {
    Bitmap bmp = null;

    if (fileName != null) {
      // Returns null when the file is missing or cannot be decoded.
      bmp = BitmapFactory.decodeFile(fileName, null);
    }

    return bmp;
  }

  /**
   * scaleBitmap: apply the matrix transformation to alter the bitmap
   * @param bmp Bitmap
   * @param width int width
   * @param height int height
   */
  private static Bitmap scaleBitmap(Bitmap bmp, int width, int height) {
    // Create the target bitmap
    Bitmap bmpOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    float x = width / 2.0f;
    float y = height / 2.0f;

    float scaleX = width / (float) bmp.getWidth();
    float scaleY = height / (float) bmp.getHeight();

    Matrix scaleMatrix = new Matrix();
    // Scales about the centre of the output. The source is drawn centred on that same point, so it
    // fills the output. Example: 100x50 into 200x100 is drawn at (50,25), and scaling by 2 about
    // (100,50) maps it to (0,0)-(200,100).
    scaleMatrix.setScale(scaleX,  scaleY, x,  y);

    Canvas canvas = new Canvas(bmpOut);
    canvas.setMatrix(scaleMatrix);
    // Integer halving drops half a pixel for odd source sizes.
    canvas.drawBitmap(bmp, x - bmp.getWidth() / 2, y - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

    return bmpOut;
  }

  /**
   * scaleBitmapWithFilter: use the inbuilt Bitmap.createScaledBitmap
   * @param bmp Bitmap
   * @param width int width
   * @param height int height
   * @param filter boolean
   * @return Bitmap scaled Bitmap
   */
  private static Bitmap scaleBitmapWithFilter(Bitmap bmp, int width, int height,
      boolean filter) {
    Bitmap outBitmap = Bitmap.createScaledBitmap(bmp, width, height, filter);

    return outBitmap;
  }

  /**
   * scaleBitmapMatrix: apply the matrix transformation to alter the bitmap
   * @param bmp Bitmap to scale
   * @param width int target width
   * @param height int target height
   */
  private static Bitmap scaleBitmapMatrix(Bitmap bmp, int width, int height) {
    Bitmap outBitmap = null;

    int bmpWidth = bmp.getWidth();
    int bmpHeight = bmp.getHeight();

    Matrix matrix = new Matrix();

    float scaleWidth = ((float) width) / bmpWidth;
    float scaleHeight = ((float) height) / bmpHeight;

    matrix.postScale(scaleWidth, scaleHeight);

    // filter is false, so pixels are sampled without smoothing.
    outBitmap = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, false);

    return outBitmap;
  }

  /**
   * cropBitmap:
   * @param bmp Bitmap bitmap
   * @param rect RectF rectangle indicating the area to clip, assuming the origin is Top Left
   * ->/downwards in the +ve y-axis.
   * @return cropped Bitmap
   */
  public static Bitmap cropBitmap(Bitmap bmp, RectF rect) {
      Bitmap cropBitmap = null;
      if (bmp != null) {
          int left = (int) rect.left;
          int top = (int) rect.top;
          // Casts truncate toward zero, so fractional edges are dropped.
          int width = (int) (rect.right - rect.left);
          int height = (int) (rect.bottom - rect.top);

          // A negative origin or an empty rect returns null. A rect extending past the bitmap
          // still reaches createBitmap, which throws IllegalArgumentException.
          if (left >= 0 && top >= 0 && width > 0 && height > 0) {
            cropBitmap = Bitmap.createBitmap(bmp, left, top, width, height);
          }
      }
      return cropBitmap;
  }

  /**
   * createBitmapCache: create the bitmap cache for use with this class.
   * @param percentage int maximum size of the cache in kilobytes
   * @return LruCache lru cache that holds the bitmaps, sized by their byte count
   * in kilobytes.
   */
  public static LruCache<String, Bitmap> createBitmapCache(int percentage) {
    // The argument is passed straight through as the maximum size, which sizeOf measures in
    // kilobytes.
    return new BitmapLruCache(percentage);
  }

  /**
   * rotateBitmap: transform the supplied Bitmap
   * @param src Bitmap
   * @param theta int degree angle to rotate to
   */
  public static Bitmap rotateBitmap(Bitmap src, int theta) {
    int width  = src.getWidth();
    int height = src.getHeight();

    if (theta == 90 || theta == 270) {
      int temp = width;
      width = height;
      height = temp;
    }

    Matrix mtx = new Matrix();
    // Rotating about the origin moves the image into negative coordinates, and the translations
    // below shift it back.
    mtx.postRotate((float) theta, 0, 0);

    if (theta == 90) {
      // For 90 degrees, (x,y) maps to (-y,x), so x spans [-width,0] of the new size. Example: a
      // 400x300 source becomes 300 wide and is shifted right by 300.
      mtx.postTranslate((float) width, 0);
    } else if (theta == 180) {
      mtx.postTranslate((float) width, (float) height);
    } else if (theta == 270) {
      // For 270 degrees, (x,y) maps to (y,-x), so the image is shifted down by the new height.
      // Other angles get no shift and keep the source size.
      mtx.postTranslate(0, height);
    }

    Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
    Canvas canvas = new Canvas(result);
    canvas.drawBitmap(src, mtx, null);
    // Detaches the canvas so it no longer references result.
    canvas.setBitmap(null);

    return result;
  }

  /**
   * logBitmapPixels: debug method that formats the size and pixel values of
   * the Bitmap; the text is not output.
   * @param src Bitmap
   */
  private static void logBitmapPixels(Bitmap src) {
    if (src != null) {
      int size = (src.getWidth()*src.getHeight());
      // One int per pixel: 2048x2048 allocates about 4M ints, which is 16 MB.
      int[] pixels = new int[size];

      src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

      new StringBuilder("PrintBitmap: bitmap size: ").append(size)
            .append(" width: ").append(src.getWidth())
            .append(" height: ").append(src.getHeight());

      for (int i = 0; i < size; i++) {
        new StringBuilder("PrintBitmap: pixel value: 0x").append(Integer.toHexString(pixels[i]));
      }
    }
  }

}
