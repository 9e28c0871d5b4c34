/*
 * Places the project and its puppets in screen space. It fits the project rectangle into the free
 * part of the slide layout and maps a view's corners through a Matrix into points, bounding-box
 * centres and closed Paths. It also re-parents, shifts or transforms the slide's puppets and
 * offers small size, delay and range checks. Screen state comes from the CoreServices singleton:
 * the slide layout, toolbar views, puppet lists and puppet manager. The class keeps no state of
 * its own.
 */
package com.obvotix.core.utility;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.puppets.ImageDrawingPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.puppets.drawing.RangePair;
import com.obvotix.core.puppets.drawing.StrokePath;
import com.obvotix.core.puppets.drawing.TrackedDrawingPuppet;
import com.obvotix.core.recording.mcie2.tracktypes.MCDrawingFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public final class ViewTransforms {
   /**
    * Floor that clampDelay raises shorter delays to.
    */
   static   private final   int     MIN_DELAY_MS                =   100;
   static   private final   int     MIN_SIZE                    =   100;

   /**
    * Returns the identity matrix when either project side is 0 or -1, and null when the slide item
    * has no layout view, so callers must handle both. Otherwise it returns a uniform scale plus
    * translation that keeps the whole project visible.
    */
   static public final Matrix getFitMatrix(float projectWidth, float projectHeight) {
      Matrix matrix = null;

      if(projectWidth == 0 || projectHeight == 0 || projectWidth == -1 || projectHeight == -1) {
         matrix = new Matrix();
      } else {
         View view = CoreServices.getInstance().getSlideItem().getSlideLayout();
         if(view != null) {
            int boundingBoxX       = 0;
            int boundingBoxY       = 0;
            RectF boundingBox;

            // On tablets the free area loses the vertical toolbar's width on both the left and the
            // right, and the horizontal toolbar's height at the bottom. On phones it loses only
            // the top bar's height at the top.
            if(DeviceUtils.isTablet()){
               View verticalSelectionContainer = CoreServices.getInstance().findView(R.id.vertical_toolbar_layout);
               View horizontalSelectionContainer = CoreServices.getInstance().findView(R.id.horizontal_toolbar_layout);

               boundingBoxX                    = verticalSelectionContainer.getWidth();
               boundingBoxY                    = horizontalSelectionContainer.getHeight();
               boundingBox                     = new RectF(boundingBoxX, 0, view.getWidth() - boundingBoxX, view.getHeight() - boundingBoxY);
            } else {
               View topBar    = CoreServices.getInstance().findView(R.id.top_bar_layout);
               boundingBoxY                    = topBar.getHeight();
               boundingBox                     = new RectF(boundingBoxX, boundingBoxY, view.getWidth(), view.getHeight());
            }

            float widthEnlargement  = boundingBox.width() * 1.0f / projectWidth;
            float heightEnlargement = boundingBox.height() * 1.0f / projectHeight;
            // The smaller ratio keeps both sides inside the free area. Example: a 1000x600 area
            // and a 1920x1080 project give ratios 0.521 and 0.556, so the scale is 0.521 and the
            // project is drawn 1000x562.5.
            float scale             = Math.min(widthEnlargement, heightEnlargement);
            float projectRealWidth  = projectWidth * scale;
            float projectRealHeight = projectHeight * scale;
            // Horizontal centring uses the whole layout width and vertical centring uses the free
            // area's height; neither adds the free area's left or top edge.
            float tx                = view.getWidth() / 2  - projectRealWidth / 2.0f;
            float ty                = boundingBox.height() / 2  - projectRealHeight / 2.0f;

            matrix = MatrixUtils.buildMatrix(tx, ty, scale, scale, 0);
         }
      }

      return matrix;
   }

   /**
    * Every child is removed from the puppet, and each one except the first is then added under the
    * first. Example: children A, B and C leave the puppet, and A ends up holding B and C. The loop
    * walks a copy of the child list, so removals do not touch the list being iterated.
    */
   static public final void mergeChildren(Puppet puppet) {
      if(puppet != null && puppet.hasChildren()) {
         List<Puppet> puppets = new ArrayList<Puppet>(puppet.getChildren());

         if(puppets.size() > 0) {
            Puppet firstPuppet = puppets.get(0);

            ListIterator<Puppet> iter = puppets.listIterator(0);

            while(iter.hasNext()) {
               Puppet nextPuppet = iter.next();
               puppet.removeChild(nextPuppet);

               if(nextPuppet != firstPuppet) {
                  firstPuppet.addChild(nextPuppet);
               }
            }
         }
      }
   }

   /**
    * A puppet with no parent, or a null one, is left as it is.
    */
   static private final void detachFromParent(Puppet puppet) {
      if(puppet != null && puppet.hasParent()) {
         Puppet parent = puppet.getParent();

         if(parent != null) {
            parent.removeChild(puppet);
         }
      }
   }

   /**
    * Maps all four view corners and takes the middle of their x extent, so a rotated view yields
    * the centre of its axis-aligned bounding box. Returns 0 when the view or matrix is null.
    */
   static private final float centerX(View view, Matrix matrix) {
      float centerX = 0.0f;

      if(view != null && matrix != null) {
         PointF topleft = MatrixUtils.mapPoint(matrix, new PointF(view.getLeft(), view.getTop()));
         PointF topright = MatrixUtils.mapPoint(matrix, new PointF(view.getRight(), view.getTop()));
         PointF bottomright = MatrixUtils.mapPoint(matrix, new PointF(view.getRight(), view.getBottom()));
         PointF bottomleft = MatrixUtils.mapPoint(matrix, new PointF(view.getLeft(), view.getBottom()));

         float minX = Math.min(Math.min(Math.min(topleft.x, topright.x), bottomright.x), bottomleft.x);
         float maxX = Math.max(Math.max(Math.max(topleft.x, topright.x), bottomright.x), bottomleft.x);

         float width = Math.abs(maxX - minX);

         centerX = minX + (width / 2);
      }

      return centerX;
   }

   /**
    * Same approach as centerX, on the y axis.
    */
   static private final float centerY(View view, Matrix matrix) {
      float centerY = 0.0f;

      if(view != null && matrix != null) {
         PointF topleft = MatrixUtils.mapPoint(matrix, new PointF(view.getLeft(), view.getTop()));
         PointF topright = MatrixUtils.mapPoint(matrix, new PointF(view.getRight(), view.getTop()));
         PointF bottomright = MatrixUtils.mapPoint(matrix, new PointF(view.getRight(), view.getBottom()));
         PointF bottomleft = MatrixUtils.mapPoint(matrix, new PointF(view.getLeft(), view.getBottom()));

         float minY = Math.min(Math.min(Math.min(topleft.y, topright.y), bottomright.y), bottomleft.y);
         float maxY = Math.max(Math.max(Math.max(topleft.y, topright.y), bottomright.y), bottomleft.y);

         float height = Math.abs(maxY - minY);

         centerY = minY + (height / 2);
      }

      return centerY;
   }

   /**
    * Gives the top-left of the mapped corners' bounding box, which differs from the mapped
    * top-left corner once the matrix rotates. Returns the origin for null input.
    */
   static private final PointF topLeftBounds(View view, Matrix matrix) {
      PointF topLeftBounds = new PointF(0.0f, 0.0f);

      if(view != null && matrix != null) {
         PointF topleft       = MatrixUtils.mapPoint(matrix, new PointF(view.getLeft(),view.getTop()));
         PointF topright      = MatrixUtils.mapPoint(matrix, new PointF(view.getRight(),view.getTop()));
         PointF bottomright   = MatrixUtils.mapPoint(matrix, new PointF(view.getRight(),view.getBottom()));
         PointF bottomleft    = MatrixUtils.mapPoint(matrix, new PointF(view.getLeft(),view.getBottom()));

         float minX = Math.min(Math.min(Math.min(topleft.x, topright.x), bottomright.x), bottomleft.x);
         float minY = Math.min(Math.min(Math.min(topleft.y, topright.y), bottomright.y), bottomleft.y);

         topLeftBounds = new PointF(minX, minY);
      }

      return topLeftBounds;
   }

   /**
    * Offsets the pivot (x+cx, y+cy) by (-cx*scale, -cy*scale) and rotates that offset by rotation
    * degrees; with rotation 0 and scale 1 the result is (x, y). Example: x=y=0, cx=10, cy=0, scale
    * 1 and rotation 90 turn the offset (-10, 0) into (0, -10), giving (10, -10).
    */
   static public final PointF rotatePoint(float x, float y, float cx, float cy, float scale, float rotation) {
      float xx  = x + cx;
      float yy  = y + cy;

      xx        -= cx * scale;
      yy        -= cy * scale;

      float nx  = (float)(Math.cos(Math.toRadians(rotation)) * (xx-(x+cx))) - (float)Math.sin(Math.toRadians(rotation)) * (yy-(y+cy)) + (x + cx);
      float ny  = (float)(Math.sin(Math.toRadians(rotation)) * (xx-(x+cx))) + (float)Math.cos(Math.toRadians(rotation)) * (yy-(y+cy)) + (y + cy);

      return new PointF(nx, ny);
   }

   /**
    * Keeps the current translation as the position and zeroes rotation (a puppet's view matrix
    * has no skew beside its rotation).
    */
   static private final void resetTransform(Puppet puppet) {
      if(puppet != null) {
         // The translation is captured before setRotation and written back after it, so the
         // position read here is the one the puppet keeps.
         float _x     = MatrixUtils.getTranslateXValue(puppet.getMatrix());
         float _y     = MatrixUtils.getTranslateYValue(puppet.getMatrix());

         puppet.setRotation(0.0f);

         puppet.setTranslationX(_x);
         puppet.setTranslationY(_y);
      }
   }

   /**
    * Returns a new list of all puppets with every puppet of the given type taken out. Removing
    * from it leaves the manager's lists alone.
    */
   static public final List<Puppet> getPuppetsExcluding(Class<? extends Puppet> whatPuppets) {
      List<Puppet> excluding_puppets  = CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsOfType(whatPuppets);
      List<Puppet> all_puppets        = CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsOfType(Puppet.class);
      List<Puppet> result             = new ArrayList<Puppet>(all_puppets);

      Collections.copy(result, all_puppets);
      result.removeAll(excluding_puppets);

      return result;
   }

   static public final boolean containsPuppet(Puppet puppet, Class<? extends Puppet> whatPuppets) {
      return CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsOfType(whatPuppets).contains(puppet);
   }

   /**
    * Only the list stored under exactly this class key is searched. A missing key or a null puppet
    * gives false.
    */
   static public final boolean isRegisteredIn(Puppet puppet, Class<? extends Puppet> registry) {
      List<Puppet> registered = CoreServices.getInstance().getSlideItem().getPuppetsByType().get(registry);
      return (registered != null && puppet != null) ? registered.contains(puppet) : false;
   }

   /**
    * Acts only on phones in portrait. It moves every slide puppet by dx along x and, outside
    * explain mode, also the image puppet of each tracked drawing puppet.
    */
   static private final void shiftPuppets(float dx) {
      if(!DeviceUtils.isTablet() && DeviceUtils.isPortrait()) {
         if(!ExplainFiles.isExplainMode()) {
            ArrayList<TrackedDrawingPuppet> drawing_puppets = CoreServices.getInstance().getSlideItem().getTrackedDrawingPuppets();

            if (drawing_puppets.size() > 0) {
               for (TrackedDrawingPuppet dp : drawing_puppets) {
                  ((ImageDrawingPuppet) dp.getImageDrawingPuppet()).setTranslationX(dp.getImageDrawingPuppet().getTranslationX() + dx);
               }
            }
         }

         List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppets();

         if(puppets.size() > 0) {
            for (Puppet p : puppets) {
               p.setTranslationX(p.getTranslationX() + dx);
            }
         }
      }
   }

   /**
    * Returns an empty Path when the view or matrix is null.
    */
   static public final Path viewPath(View view, Matrix matrix) {
      Path path = new Path();

      if(view != null && matrix != null) {
         PointF topleft       = new PointF(view.getLeft(),view.getTop());
         PointF topright      = new PointF(view.getRight(),view.getTop());
         PointF bottomright   = new PointF(view.getRight(),view.getBottom());
         PointF bottomleft    = new PointF(view.getLeft(),view.getBottom());

         path = buildPath(topleft, topright, bottomright, bottomleft, matrix);
      }

      return path;
   }

   /**
    * Passes each corner through mapPoint, then traces them in the order given and back to the
    * first corner before closing the contour. Both callers pass top-left, top-right, bottom-right,
    * bottom-left.
    */
   static private final Path buildPath(PointF topleft, PointF topright, PointF bottomright, PointF bottomleft, Matrix matrix) {
      Path path = new Path();

      MatrixUtils.mapPoint(matrix, topleft);
      MatrixUtils.mapPoint(matrix, topright);
      MatrixUtils.mapPoint(matrix, bottomright);
      MatrixUtils.mapPoint(matrix, bottomleft);

      path.reset();
      path.moveTo(topleft.x, topleft.y);
      path.lineTo(topright.x, topright.y);
      path.lineTo(bottomright.x, bottomright.y);
      path.lineTo(bottomleft.x, bottomleft.y);
      path.lineTo(topleft.x, topleft.y);
      path.close();

      return path;
   }

   /**
    * Unlike viewPath there is no null check, so rect must be non-null.
    */
   static public final Path rectPath(RectF rect, Matrix matrix) {
      PointF topleft       = new PointF(rect.left, rect.top);
      PointF topright      = new PointF(rect.right, rect.top);
      PointF bottomright   = new PointF(rect.right, rect.bottom);
      PointF bottomleft    = new PointF(rect.left, rect.bottom);

      return buildPath(topleft, topright, bottomright, bottomleft, matrix);
   }

   /**
    * This and the three corner helpers below return (0, 0) for a null view or matrix, so a zero
    * result cannot tell missing input from a real corner at the origin.
    */
   static public final PointF topLeftPoint(View view, Matrix matrix) {
      PointF point = new PointF(0.0f, 0.0f);

      if (view != null && matrix != null) {
         point = new PointF(view.getLeft(), view.getTop());

         MatrixUtils.mapPoint(matrix, point);
      }

      return point;
   }

   static public final PointF topRightPoint(View view, Matrix matrix) {
      PointF point = new PointF(0.0f, 0.0f);

      if (view != null && matrix != null) {
         point = new PointF(view.getRight(), view.getTop());

         MatrixUtils.mapPoint(matrix, point);
      }

      return point;
   }

   static public final PointF bottomRightPoint(View view, Matrix matrix) {
      PointF point = new PointF(0.0f, 0.0f);

      if (view != null && matrix != null) {
         point = new PointF(view.getRight(), view.getBottom());

         MatrixUtils.mapPoint(matrix, point);
      }

      return point;
   }

   static public final PointF bottomLeftPoint(View view, Matrix matrix) {
      PointF point = new PointF(0.0f, 0.0f);

      if (view != null && matrix != null) {
         point = new PointF(view.getLeft(), view.getBottom());

         MatrixUtils.mapPoint(matrix, point);
      }

      return point;
   }

   /**
    * Returns the mapped corners in top-left, top-right, bottom-right, bottom-left order. Null
    * input yields an immutable empty list, so callers must not add to it.
    */
   static private final List<PointF> getCornerPoints(View view, Matrix matrix) {
      List<PointF> result = Collections.emptyList();

      if(view != null && matrix != null) {
         PointF topleft       = new PointF(view.getLeft(),view.getTop());
         PointF topright      = new PointF(view.getRight(),view.getTop());
         PointF bottomright   = new PointF(view.getRight(),view.getBottom());
         PointF bottomleft    = new PointF(view.getLeft(),view.getBottom());

         MatrixUtils.mapPoint(matrix, topleft);
         MatrixUtils.mapPoint(matrix, topright);
         MatrixUtils.mapPoint(matrix, bottomright);
         MatrixUtils.mapPoint(matrix, bottomleft);

         result = new ArrayList<PointF>(4);

         result.add(topleft);
         result.add(topright);
         result.add(bottomright);
         result.add(bottomleft);
      }

      return result;
   }

   /**
    * True only when both pairs are non-null and both ranges match in location and length; two
    * nulls compare unequal.
    */
   static private final boolean sameRangeSpans(RangePair range1, RangePair range2) {
      return range1 != null && range2 != null &&
             range1.firstRange.mLength == range2.firstRange.mLength && range1.firstRange.mLocation == range2.firstRange.mLocation &&
             range1.secondRange.mLength == range2.secondRange.mLength && range1.secondRange.mLocation == range2.secondRange.mLocation;
   }

   /**
    * Applies the same rule to the visible line and visible point ranges of two drawing frames.
    */
   static private final boolean sameFrameRanges(MCDrawingFrame frame1, MCDrawingFrame frame2) {
      return frame1 != null && frame2 != null &&
             frame1.mVisibleLinesRange.mLength == frame2.mVisibleLinesRange.mLength && frame1.mVisibleLinesRange.mLocation == frame2.mVisibleLinesRange.mLocation &&
             frame1.mVisiblePointsRange.mLength == frame2.mVisiblePointsRange.mLength && frame1.mVisiblePointsRange.mLocation == frame2.mVisiblePointsRange.mLocation;
   }

   /**
    * Example: 30 becomes 100, while 250 stays 250.
    */
   static public final int clampDelay (int delay)
   {
      int returnedDelay = delay >= MIN_DELAY_MS ? delay : MIN_DELAY_MS;

      return returnedDelay;
   }

   /**
    * Counts points, not strokes: two strokes of 3 and 5 points give 8. A null line list gives 0,
    * but the host itself must be non-null.
    */
   static public final int countItems(DrawingPuppetHost drawingPuppetHost)
   {
      int totalDrawingItems = 0;

      ArrayList<StrokePath> allPaths = drawingPuppetHost.getLines();
      if (allPaths != null) {
         for (StrokePath path: allPaths) {
            totalDrawingItems+=path.points.size();
         }
      }

      return totalDrawingItems;
   }

   /**
    * Scales down so the longer side is at most 2048, keeping the aspect ratio. Example: 4096x1024
    * becomes 2048x512 and 1000x3000 becomes about 682.67x2048. Sizes within the limit pass
    * unchanged, and equal sides take the height branch with the same result.
    */
   static public final MCSize limitSize(int width, int height)
   {
      float w = width;
      float h = height;

      if (width  > height)
      {

         if (w > 2048){
            h *= 2048.0f / w;
            w = 2048;
         }else{
            // everything is OK
         }
      }
      else
      {
         // height >= width, so height is the limiting side
         if (h > 2048){
            w *= 2048.0f / h;
            h = 2048;
         }else{
            // everything is OK
         }
      }
      return  new MCSize(w, h);
   }

   /**
    * Post-concatenating applies the transform after each puppet's own matrix, on a copy that is
    * then set back onto the puppet.
    */
   static public final void transformPuppets(Matrix transform) {
      List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppets();

      if(puppets.size() > 0){
         for (Puppet p : puppets)
         {
            Matrix puppetMatrix = new Matrix(p.getMatrix());
            puppetMatrix.postConcat(transform);
            p.setMatrix(puppetMatrix);
         }
      }
   }

   /**
    * True when the track's last subtrack holds exactly one frame and starts at pos. The track and
    * its last subtrack must be non-null.
    */
   static private final boolean isSingleFrameAt(MCITrack track, long pos)
   {
      MCSubtrack subtrack = track.getLastSubtrack();
      int framesCount = subtrack.getFramesCount();
      return framesCount == 1 && subtrack.mRange.mLocation == pos;
   }

}
