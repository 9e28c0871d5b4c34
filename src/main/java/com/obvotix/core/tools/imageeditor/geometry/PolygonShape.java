/*
 * Stores a polygon's vertices together with one edge normal per vertex, and keeps the two in step
 * by recomputing the normals through PolygonUtils.computeNormals whenever the points change.
 * Vertices arrive as interleaved x, y floats and are read back the same way by toFloatArray.
 * Containment uses an even-odd crossing test. Segment clipping hands the stored normals and points
 * to PolygonUtils.clipSegment, which relies on both arrays having equal length.
 */
package com.obvotix.core.tools.imageeditor.geometry;

import android.graphics.PointF;

public final class PolygonShape
{
  private PointF[] points;
  private PointF[] normals;

  private void setPoints(PointF[] newPoints)
  {
    this.points = newPoints;
    this.normals = new PointF[newPoints.length];
    for (int i = 0; i < this.normals.length; i++)
      this.normals[i] = new PointF();
    PolygonUtils.computeNormals(newPoints, this.normals);
  }

  // Takes interleaved x, y coordinates, reusing the existing point objects when the count is unchanged.
  public final void setPointsFromArray(float[] coords)
  {
    // Integer division drops a trailing odd value, so 7 floats give 3 points and the seventh float
    // is ignored.
    if ((this.points != null) && (this.points.length == coords.length / 2))
    {
      for (int i = 0; i < this.points.length; i++)
      {
        this.points[i].x = coords[(i * 2)];
        this.points[i].y = coords[(i * 2 + 1)];
      }
    }
    else
    {
      this.points = new PointF[coords.length / 2];
      for (int i = 0; i < this.points.length; i++)
        this.points[i] = new PointF(coords[(i * 2)], coords[(i * 2 + 1)]);
    }
    // The normals array is reused only when its length matches the points, which keeps the
    // equal-length rule computeNormals enforces.
    if ((this.normals != null) && (this.points.length == this.normals.length))
    {
      for (PointF normal : this.normals)
      {
        normal.x = 0.0F;
        normal.y = 0.0F;
      }
    }
    else
    {
      this.normals = new PointF[this.points.length];
      for (int i = 0; i < this.normals.length; i++)
        this.normals[i] = new PointF();
    }
    PolygonUtils.computeNormals(this.points, this.normals);
  }

  public final float[] toFloatArray()
  {
    // Calling this before any points are set throws NullPointerException on points.length.
    float[] coords = new float[this.points.length * 2];
    for (int i = 0; i < this.points.length; i++)
    {
      coords[(i * 2)] = this.points[i].x;
      coords[(i * 2 + 1)] = this.points[i].y;
    }
    return coords;
  }

  private boolean containsPoint(PointF point)
  {
    return crossingTest(this.points, point.x, point.y);
  }

  public final boolean containsXY(float x, float y)
  {
    return crossingTest(this.points, x, y);
  }

  private boolean clipSegment(PointF start, PointF end, PointF clippedStart, PointF clippedEnd)
  {
    return PolygonUtils.clipSegment(start, end, this.normals, this.points, clippedStart, clippedEnd);
  }

  // Even-odd ray casting: toggles for every edge crossed by a horizontal ray from the point.
  private static boolean crossingTest(PointF[] polygon, float x, float y)
  {
    // previous starts at the last vertex, so the closing edge from the last vertex back to the
    // first is tested too.
    int previous = polygon.length - 1;
    int current = 0;
    boolean inside = false;
    while (current < polygon.length)
    {
      // An edge counts only when one end lies above y and the other does not, which also keeps the
      // two y values different so the division is defined. For the square (0,0),(2,0),(2,2),(0,2)
      // and point (1,1), the right edge crosses at x 2 and 1 < 2 toggles, while the left edge
      // crosses at x 0 and does not, so the result is inside.
      if (((polygon[current].y > y ? 1 : 0) != (polygon[previous].y > y ? 1 : 0))
          && (x < (polygon[previous].x - polygon[current].x) * (y - polygon[current].y) / (polygon[previous].y - polygon[current].y) + polygon[current].x))
      {
        inside = !inside;
      }
      previous = current++;
    }
    return inside;
  }

  private static boolean containsPoint(PointF[] polygon, PointF point)
  {
    return crossingTest(polygon, point.x, point.y);
  }

  @Override
  public final String toString()
  {
    StringBuilder builder = new StringBuilder();
    for (PointF point : this.points)
    {
      builder.append('[').append(point.x).append(", ").append(point.y).append("] ");
    }
    return builder.toString();
  }
}
