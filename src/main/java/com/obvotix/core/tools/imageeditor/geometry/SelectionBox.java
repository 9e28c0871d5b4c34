/*
 * Tracks a rectangular selection and its eight round resize handles, and supports three gestures
 * that share state: spanning a new box, dragging it, and resizing it by a handle. maxX and maxY
 * hold the point each gesture starts from. setBoundsClamped spans from that point, saveDragOffset
 * measures the grab offset from it, and hitTestHandles picks the handle under it. left and top
 * mirror the box's top-left corner and must change together with bounds. The handle rectangles are
 * computed only in updateHandles, so hit tests use stale handles until it runs.
 */
package com.obvotix.core.tools.imageeditor.geometry;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public final class SelectionBox
{
  private static final float HANDLE_SIZE = 25.0F;
  /**
   * Index into handles, numbered 0 to 7; it is set by hitTestHandles and may be swapped by
   * resizeByHandle.
   */
  private int activeHandle;
  private RectF bounds;
  /**
   * Distance from the box's top-left corner to the grab point, so the box keeps that offset under
   * the finger instead of jumping.
   */
  private float dragOffsetX;
  private float dragOffsetY;
  private RectF[] handles;
  private float left;
  private float maxX;
  private float maxY;
  private float top;

  public SelectionBox()
  {
    this.handles = new RectF[8];
    this.bounds = new RectF();
    for (int i = 0; i < this.handles.length; i++)
      this.handles[i] = new RectF();
  }

  /**
   * The three paints are layered background, then stroke, then overlay, each over the full bounds.
   */
  public final void drawBounds(Canvas canvas, Paint strokePaint, Paint backgroundPaint, Paint overlayPaint)
  {
    canvas.drawRect(this.bounds, backgroundPaint);
    canvas.drawRect(this.bounds, strokePaint);
    canvas.drawRect(this.bounds, overlayPaint);
  }

  public final void drawHandles(Canvas canvas, Paint fillPaint, Paint strokePaint)
  {
    for (RectF handle : this.handles)
    {
      canvas.drawOval(handle, fillPaint);
      canvas.drawOval(handle, strokePaint);
    }
  }

  public final void setMaxX(float x)
  {
    this.maxX = x;
  }

  public final void setMaxY(float y)
  {
    this.maxY = y;
  }

  // Remembers the first handle that contains the stored point.
  public final boolean hitTestHandles()
  {
    boolean hit = false;
    for (int i = 0; i < this.handles.length; i++)
    {
      if (this.handles[i].contains(this.maxX, this.maxY))
      {
        this.activeHandle = i;
        hit = true;
        break;
      }
    }
    return hit;
  }

  public final boolean containsPoint(float x, float y)
  {
    return this.bounds.contains(x, y);
  }

  public final void saveDragOffset()
  {
    this.dragOffsetX = (this.maxX - this.left);
    this.dragOffsetY = (this.maxY - this.top);
  }

  // Spans the bounds between the given point and the stored point.
  public final void setBoundsClamped(float x, float y)
  {
    // The result is normalized whichever way the two points lie: with the stored point (100,50)
    // and the given point (40,80), the bounds become left 40, top 50, right 100, bottom 80.
    this.left = (x >= this.maxX) ? this.maxX : x;
    this.top = (y >= this.maxY) ? this.maxY : y;
    this.bounds.set(this.left, this.top, !(x >= this.maxX) ? this.maxX : x, !(y >= this.maxY) ? this.maxY : y);
  }

  public final void dragTo(float x, float y)
  {
    // With left 10 and a stored x of 30, the offset is 20, so dragging to x 100 puts left at 80;
    // offsetTo keeps the width and height.
    this.left = (x - this.dragOffsetX);
    this.top = (y - this.dragOffsetY);
    this.bounds.offsetTo(this.left, this.top);
  }

  // Handles are numbered clockwise from the top-left corner; a collapsed side swaps to the opposite handle.
  public final void resizeByHandle(float x, float y)
  {
    String.valueOf(this.bounds.width());
    // RectF.set below does not sort its edges, so dragging a handle past the opposite side leaves
    // a zero or negative width. The left-side handles 0, 7 and 6 then trade with the right-side
    // handles 2, 3 and 4, so the next move edits the other edge.
    if (this.bounds.width() <= 0.0F)
    {
      if (this.activeHandle == 0)
        this.activeHandle = 2;
      else if (this.activeHandle == 7)
        this.activeHandle = 3;
      else if (this.activeHandle == 6)
        this.activeHandle = 4;
      else if (this.activeHandle == 2)
        this.activeHandle = 0;
      else if (this.activeHandle == 3)
        this.activeHandle = 7;
      else if (this.activeHandle == 4)
        this.activeHandle = 6;
    }
    // The same trade applies vertically: the top handles 0, 1 and 2 swap with the bottom handles
    // 6, 5 and 4.
    if (this.bounds.height() <= 0.0F)
    {
      if (this.activeHandle == 0)
        this.activeHandle = 6;
      else if (this.activeHandle == 1)
        this.activeHandle = 5;
      else if (this.activeHandle == 2)
        this.activeHandle = 4;
      else if (this.activeHandle == 6)
        this.activeHandle = 0;
      else if (this.activeHandle == 5)
        this.activeHandle = 1;
      else if (this.activeHandle == 4)
        this.activeHandle = 2;
    }
    // Right and bottom are captured before left and top are overwritten, so the edges that stay
    // put keep their old positions.
    float right = this.left + this.bounds.width();
    float bottom = this.top + this.bounds.height();
    RectF rect = this.bounds;
    float newLeft;
    // Handles 0, 6 and 7 move the left edge; 0, 1 and 2 the top; 2, 3 and 4 the right; and 4, 5
    // and 6 the bottom. For example, bounds (10,10,110,60) with handle 4 moved to (150,90) become
    // (10,10,150,90).
    if ((this.activeHandle == 0) || (this.activeHandle == 6) || (this.activeHandle == 7))
      newLeft = x;
    else
      newLeft = this.left;
    this.left = newLeft;
    float newTop;
    if ((this.activeHandle == 0) || (this.activeHandle == 1) || (this.activeHandle == 2))
      newTop = y;
    else
      newTop = this.top;
    this.top = newTop;
    float newRight = ((this.activeHandle == 2) || (this.activeHandle == 3) || (this.activeHandle == 4)) ? x : right;
    float newBottom = ((this.activeHandle == 4) || (this.activeHandle == 5) || (this.activeHandle == 6)) ? y : bottom;
    rect.set(newLeft, newTop, newRight, newBottom);
  }

  /**
   * Each handle is a 50 by 50 rectangle, 25 on each side of its centre point: the corners, then
   * the mid-points of the sides, going clockwise from the top-left.
   */
  public final void updateHandles()
  {
    this.handles[0].set(this.left - 25.0F, this.top - 25.0F, this.left + 25.0F, this.top + 25.0F);
    this.handles[1].set(this.left + this.bounds.width() / 2.0F - 25.0F, this.top - 25.0F, this.left + this.bounds.width() / 2.0F + 25.0F, this.top + 25.0F);
    this.handles[2].set(this.left + this.bounds.width() - 25.0F, this.top - 25.0F, this.left + this.bounds.width() + 25.0F, this.top + 25.0F);
    this.handles[3].set(this.left + this.bounds.width() - 25.0F, this.top + this.bounds.height() / 2.0F - 25.0F, this.left + this.bounds.width() + 25.0F, this.top + this.bounds.height() / 2.0F + 25.0F);
    this.handles[4].set(this.left + this.bounds.width() - 25.0F, this.top + this.bounds.height() - 25.0F, this.left + this.bounds.width() + 25.0F, this.top + this.bounds.height() + 25.0F);
    this.handles[5].set(this.left + this.bounds.width() / 2.0F - 25.0F, this.top + this.bounds.height() - 25.0F, this.left + this.bounds.width() / 2.0F + 25.0F, this.top + this.bounds.height() + 25.0F);
    this.handles[6].set(this.left - 25.0F, this.top + this.bounds.height() - 25.0F, this.left + 25.0F, this.top + this.bounds.height() + 25.0F);
    this.handles[7].set(this.left - 25.0F, this.top + this.bounds.height() / 2.0F - 25.0F, this.left + 25.0F, this.top + this.bounds.height() / 2.0F + 25.0F);
  }

  // When the bounds are visible on the bitmap, fills a layer black and draws the bounds into it with the given paint.
  public final boolean drawIfVisible(Canvas canvas, Bitmap bitmap, Matrix matrix, Paint paint)
  {
    Paint blackPaint = new Paint(1);
    blackPaint.setColor(-16777216);
    Canvas bitmapCanvas = new Canvas(bitmap);
    Matrix inverse = new Matrix();
    matrix.invert(inverse);
    bitmapCanvas.setMatrix(inverse);
    boolean visible;
    // Uses the same quickReject test and black-layer drawing as PathRenderer, applied to the
    // rectangle.
    if (!bitmapCanvas.quickReject(this.bounds, Canvas.EdgeType.BW))
    {
      int saveCount = canvas.saveLayer(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), new Paint(), 31);
      canvas.drawRect(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight(), blackPaint);
      Matrix layerInverse = new Matrix();
      matrix.invert(layerInverse);
      canvas.setMatrix(layerInverse);
      canvas.drawRect(this.bounds, paint);
      canvas.restoreToCount(saveCount);
      visible = true;
    }
    else
      visible = false;
    return visible;
  }

  public final RectF getBounds()
  {
    return this.bounds;
  }

  public final void resetBounds()
  {
    // The new empty RectF puts left and top at zero.
    this.bounds = new RectF();
    this.left = this.bounds.left;
    this.top = this.bounds.top;
  }

  public final void setBounds(RectF bounds)
  {
    // The caller's RectF is kept, not copied, so setBoundsClamped, dragTo and resizeByHandle later
    // change that same object.
    this.bounds = bounds;
    this.left = bounds.left;
    this.top = bounds.top;
  }
}
