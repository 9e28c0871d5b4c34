/*
 * Provides the two steps behind clipping a segment to a convex polygon. computeNormals gives each
 * edge a normal pointing away from the polygon's interior. clipSegment then narrows the segment's
 * parameter range edge by edge against those normals. Normal i belongs to the edge from vertex i
 * to vertex i+1, so the normals must be computed from the same points, in the same order, before
 * clipSegment uses them.
 */
package com.obvotix.core.tools.imageeditor.geometry;

import android.graphics.PointF;

public final class PolygonUtils
{
  private static float dot(PointF first, PointF second)
  {
    return first.x * second.x + first.y * second.y;
  }

  // Fills normals with one edge normal per polygon edge, each pointing away from the following vertex.
  public static PointF[] computeNormals(PointF[] points, PointF[] normals)
  {
    if ((points == null) || (normals == null))
      throw new NullPointerException();
    if (points.length != normals.length)
      throw new IllegalStateException("Both arrays should have same length.");
    PointF toAfterNext = new PointF();
    for (int i = 0; i < points.length; i++)
    {
      // The modulo wraps the indices so the last edge closes back to vertex 0, and vertex i+2
      // serves as a sample point on the inner side.
      int next = (i + 1) % points.length;
      int afterNext = (i + 2) % points.length;
      normals[i].x = (points[next].y - points[i].y);
      normals[i].y = (-(points[next].x - points[i].x));
      toAfterNext.x = (points[afterNext].x - points[i].x);
      toAfterNext.y = (points[afterNext].y - points[i].y);
      // For the square (0,0),(2,0),(2,2),(0,2), edge 0 gets the normal (0,-2). Its dot product
      // with (2,2), the offset to vertex 2, is -4, so it is kept and points away from the square.
      if (dot(normals[i], toAfterNext) > 0.0F)
      {
        normals[i].x = (-1.0F * normals[i].x);
        normals[i].y = (-1.0F * normals[i].y);
      }
    }
    return normals;
  }

  // Clips the segment start-end against the convex polygon; writes the clipped ends and returns false when nothing remains.
  public static boolean clipSegment(PointF start, PointF end, PointF[] normals, PointF[] points, PointF clippedStart, PointF clippedEnd)
  {
    PointF fromVertex = new PointF();
    PointF direction = new PointF();
    float tEnter = 0.0F;
    float tExit = 1.0F;
    boolean visible = true;
    direction.x = (end.x - start.x);
    direction.y = (end.y - start.y);
    for (int i = 0; (i < points.length) && (visible); i++)
    {
      fromVertex.x = (start.x - points[i].x);
      fromVertex.y = (start.y - points[i].y);
      // A positive numerator means start lies on the outer side of this edge, while the
      // denominator shows whether the direction runs inward (negative) or outward (positive).
      float numerator = dot(normals[i], fromVertex);
      float denominator = dot(normals[i], direction);
      // A zero denominator means the segment runs parallel to the edge, so it is either wholly
      // outside that edge or unaffected by it.
      if (denominator == 0.0D)
      {
        if (numerator > 0.0F)
        {
          visible = false;
          continue;
        }
      }
      else
      {
        // t is where the segment meets the edge line. Entering edges raise tEnter and leaving
        // edges lower tExit, so only the shared range survives.
        float t = -(numerator / denominator);
        if (denominator < 0.0F)
        {
          if (t > tEnter)
            tEnter = t;
        }
        else if (t < tExit)
          tExit = t;
      }
    }
    // For the segment (-1,1) to (3,1) against the square above, tEnter becomes 0.25 and tExit
    // becomes 0.75, giving the clipped ends (0,1) and (2,1).
    if (tEnter <= tExit)
    {
      clippedStart.x = (start.x + direction.x * tEnter);
      clippedStart.y = (start.y + tEnter * direction.y);
      clippedEnd.x = (start.x + direction.x * tExit);
      clippedEnd.y = (tExit * direction.y + start.y);
    }
    else
      visible = false;
    return visible;
  }
}
