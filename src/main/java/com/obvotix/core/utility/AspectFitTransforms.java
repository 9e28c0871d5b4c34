/*
 * Computes the uniform scale and centring offset that fit a source rectangle inside a destination
 * rectangle without changing its aspect ratio. It returns them as an MCAffineTransform with equal
 * x and y scale and zero rotation.
 */
package com.obvotix.core.utility;

import android.content.Context;
import android.graphics.PointF;
import android.util.TypedValue;

import com.obvotix.core.recording.mcie2.tracktypes.MCAffineTransform;

public final class AspectFitTransforms
{
   static private int dpToPx(Context context, float dp)
   {
      return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
   }

   /**
    * The tighter side sets the scale, and the spare space on the other axis is split evenly on
    * both sides. Example: a 100x50 source into a 300x300 destination has source aspect 2 and
    * destination aspect 1. That takes the fit-width branch, giving scale 3 and y offset (300 -
    * 150) * 0.5 = 75.
    */
   static public MCAffineTransform computeFitTransform( float scrSpaceSize_w, float scrSpaceSize_h,
                                                        float dstSpaceSize_w, float dstSpaceSize_h )
   {
      PointF outOffset = new PointF(0.0f, 0.0f);

      float scrSpaceAspect = scrSpaceSize_w / scrSpaceSize_h;
      float dstSpaceAspect = dstSpaceSize_w / dstSpaceSize_h;

      float totalScale;

      // This is exact float equality, so aspects that are only nearly equal fall into one of the
      // other branches, which then give an offset close to zero.
      if (dstSpaceAspect == scrSpaceAspect)
      {
         // -------------------------------
         // fit width and height
         // -------------------------------
         totalScale  = dstSpaceSize_w / scrSpaceSize_w;
      }
      else
      if (dstSpaceAspect > scrSpaceAspect)
      {
         // -------------------------------
         // fit height
         // -------------------------------
         totalScale  = dstSpaceSize_h / scrSpaceSize_h;
         outOffset.x = (dstSpaceSize_w - scrSpaceSize_w * totalScale) * 0.5f;
      }
      else
      {
         // -------------------------------
         // fit width
         // -------------------------------
         totalScale  = dstSpaceSize_w / scrSpaceSize_w;
         outOffset.y = (dstSpaceSize_h - scrSpaceSize_h * totalScale) * 0.5f;
      }

      return new MCAffineTransform(outOffset.x, outOffset.y, totalScale, totalScale, 0);
   }
}
