/*
 * Holds one Path that callers build with moveTo and lineTo, and paints it with two caller-supplied
 * paints. drawIfVisible first maps the path through the inverse of the given matrix to test it
 * against the bitmap. Only if that test passes does it paint a black layer and draw the path into
 * it. resetPath and setPath swap in a different Path object rather than clearing the current one,
 * so a Path taken earlier from getPath keeps its old contents.
 */
package com.obvotix.core.tools.imageeditor.geometry;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public final class PathRenderer
{
  private static final float STROKE_WIDTH = 3.0F;
  private Paint fillPaint;
  private Path path;
  private Paint strokePaint;

  public PathRenderer(Paint strokePaint, Paint fillPaint)
  {
    this.strokePaint = strokePaint;
    this.fillPaint = fillPaint;
    this.path = new Path();
  }

  public final void draw(Canvas canvas)
  {
    // The fill goes down first so that the stroke drawn next sits on top and its outline is not
    // covered.
    canvas.drawPath(this.path, this.fillPaint);
    canvas.drawPath(this.path, this.strokePaint);
  }

  public final void moveTo(float x, float y)
  {
    this.path.moveTo(x, y);
  }

  public final void lineTo(float x, float y)
  {
    this.path.lineTo(x, y);
  }

  // When the path is visible on the bitmap, fills a layer black and draws the path into it with the given paint.
  public final boolean drawIfVisible(Canvas canvas, Bitmap bitmap, Matrix matrix, Paint paint)
  {
    Paint blackPaint = new Paint(1);
    blackPaint.setColor(-16777216);
    Canvas bitmapCanvas = new Canvas(bitmap);
    Matrix inverse = new Matrix();
    matrix.invert(inverse);
    bitmapCanvas.setMatrix(inverse);
    boolean visible;
    // The bitmap canvas has no content of its own here; it only supplies the bitmap's size as the
    // clip, so quickReject returns true when the path's bounds, taken through the inverse matrix,
    // fall wholly outside the bitmap.
    if (!bitmapCanvas.quickReject(this.path, Canvas.EdgeType.BW))
    {
      // The offscreen layer spans the whole canvas, and restoreToCount composites it back in one
      // step with the black fill and the path together.
      int saveCount = canvas.saveLayer(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), new Paint(), 31);
      canvas.drawRect(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight(), blackPaint);
      Matrix layerInverse = new Matrix();
      matrix.invert(layerInverse);
      // setMatrix replaces the canvas matrix instead of combining with it, so the path is drawn in
      // the same space that was tested above.
      canvas.setMatrix(layerInverse);
      canvas.drawPath(this.path, paint);
      canvas.restoreToCount(saveCount);
      visible = true;
    }
    else
      visible = false;
    return visible;
  }

  public final Path getPath()
  {
    return this.path;
  }

  public final void resetPath()
  {
    this.path = new Path();
  }

  public final void setPath(Path path)
  {
    this.path = path;
  }
}
