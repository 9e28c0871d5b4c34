package com.obvotix.core.utility;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The ConversionUtils class is a utility/helper class that contains several helper methods
 * specialized for conversion between various values and units, such as:
 * <p/>
 * <ul>
 * <li>DP to Pixels and Pixels to DP.</li>
 * <li>Floating point color values (0.0-1.0) to 8-bit values (0-255) and vice versa.</li>
 * <li>etc...</li>
 * </ul>
 * <p/>
 * Any helper conversion methods related to unit measurements, color conversions or the like are
 * expected to reside within this class.
 */
public final class ConversionUtils {

  // The decimal maximum color integer value
  private static final int	MAX_COLOR_COMPONENT_INTEGER_VALUE				= 255;

  /**
   * Returns the greatest common divisor of two numbers. Utility method.
   * @param a - an integer
   * @param b - an integer
   * @return Integer: The greatest common divisor between a and b.
   */
  private static int greatestCommonDivisor(int a, int b) {
    int gcd = a;
    
    while (b != 0) {
      
      // Euclid's step: gcd becomes b, b becomes the remainder of gcd / b
      int remainder   = gcd % b;
      gcd             = b;
      b               = remainder;
    }
    
    return gcd;
  }
  
  /**
   * Normalizes an 8-bit color component into a floating point value on the range 0-1
   * 
   * @param component - A float containing the color component to be normalized.
   * @return Float: The value normalized in the range from 0 to 1.
   */
  private static float normalizeColorComponent(float component) {
    return component / MAX_COLOR_COMPONENT_INTEGER_VALUE;
  }

  /**
   * Denormalizes a floating point value of a color component into an 8-bit value on the range 0-255.
   * 
   * @param component - A float containing the color component to be denormalized.
   * @return Float: The denormalized value between 0 and 255.
   */
  private static float denormalizeColorComponent(float component) {
    return MAX_COLOR_COMPONENT_INTEGER_VALUE * component;
  }

  /**
   * Converts from pixels to dp units.
   *
   * @param context - The context in which the method is being used..
   * @param pixels  - A float value in pixels.
   * @return A float value representing the equivalent in dp.
   */
  private static float pixelsToDp(Context context, float pixels) {

    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    return pixels / (displayMetrics.densityDpi / 160f);
  }

  /**
   * Converts from dp units to pixels.
   * 
   * @param context - The context in which the method is being used..
   * @param dp - A float value in dp.
   * @return A float value representing the equivalent in pixels.
   */
  private static float dpToPixels(Context context, float dp) {

    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    return dp * (displayMetrics.density);
  }
}
