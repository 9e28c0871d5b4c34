/*
 * Turns a touch gesture into a matrix. begin records the first pointer's position, and the second
 * pointer's when two are down, together with a copy of the starting matrix. The map methods then
 * build a transform that carries the recorded points to the target points and apply it on top of
 * that saved copy.
 */
package com.obvotix.core.tools.imageeditor.geometry;

import android.graphics.Matrix;
import android.view.MotionEvent;

public final class TouchTransform
{
  private Matrix baseMatrix;
  private float downX = -1.0F;
  private float downY = -1.0F;
  private float secondX = -1.0F;
  private float secondY = -1.0F;

  public TouchTransform()
  {
    this.baseMatrix = new Matrix();
  }

  public final void begin(MotionEvent event, Matrix matrix, boolean twoPointers)
  {
    float x = event.getX();
    this.secondX = x;
    // With a single pointer, the second point falls back to the first.
    this.downX = x;
    float y = event.getY();
    this.secondY = y;
    this.downY = y;
    if (twoPointers)
    {
      this.secondX = event.getX(1);
      this.secondY = event.getY(1);
    }
    this.baseMatrix.set(matrix);
  }

  public final void mapSinglePoint(Matrix matrix, float[] target)
  {
    // A one-point polyToPoly gives a pure translation, while the two-point form below also rotates
    // and scales.
    matrix.setPolyToPoly(new float[] { this.downX, this.downY }, 0, target, 0, 1);
    matrix.preConcat(this.baseMatrix);
  }

  public final void mapTwoPoints(Matrix matrix, float[] target)
  {
    matrix.setPolyToPoly(new float[] { this.downX, this.downY, this.secondX, this.secondY }, 0, target, 0, 2);
    matrix.preConcat(this.baseMatrix);
  }
}
