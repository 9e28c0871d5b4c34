/*
 * Draws a five-pointed star as a closed ten-vertex path, alternating outer points with inner
 * corners at half the outer radius. onResize rebuilds the instance path for each new size. draw
 * fills that path, then strokes it with the border paint when one was given. createStarPath builds
 * the same outline shifted by an offset and touches no instance state.
 */
package com.obvotix.core.tools.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.shapes.Shape;

public final class StarShape extends Shape {
	private static final int POINT_COUNT = 5;
	/**
	 * Angle between neighbouring vertices, pi/5 (36 degrees).
	 */
	private static final float stepAngle = (float) (2.0 * Math.PI / (2.0 * POINT_COUNT));
	private Paint paint = null;
	private Path path = null;
	private float width = 0;
	private float height = 0;
	public StarShape(Paint borderPaint) {
		paint = borderPaint;
	}
	
	@Override
	protected final void onResize(float width, float height) {
		// The stored size is replaced only while one side is still 0, while the path always uses
		// the new arguments.
		if (0.f == this.width || 0.f == this.height) {
			this.width = width;
			this.height = height;
		}

		if (path == null) {
			path = new Path();
		}		
		path.reset();
		// The outer radius is half the larger side, and the centre is at (radius, radius); e.g.
		// 100x60 gives radius 50, inner 25 and centre (50, 50).
		float fillRadius = Math.max(width/2, height/2);
		float starRadius = fillRadius/2;
		Point center = new Point((int)fillRadius, (int)fillRadius);		
		PointF point = new PointF();
		for (int i = 0; i < 2 * POINT_COUNT; i++) {
			// Even indices use the outer radius, and vertex 0 lies directly right of the centre.
			double radius = ((i & 1) == 0 ? fillRadius : starRadius);
			float xPos = (float)(center.x + radius * Math.cos(i * stepAngle));
			float yPos = (float)(center.y + radius * Math.sin(i * stepAngle));
			point.set(xPos,yPos);
			
			if (0 == i) {
				path.moveTo(point.x, point.y);
			}
			else {
				path.lineTo(point.x, point.y);
			}
		}
		path.close();
	}
	
	public static Path createStarPath(float width, float height, int xShift, int yShift)
	{
		Path path = new Path();
		float fillRadius = Math.max(width/2, height/2);
		float starRadius = fillRadius/2;
		Point center = new Point((int)fillRadius, (int)fillRadius);		
		PointF point = new PointF();
		for (int i = 0; i < 2 * POINT_COUNT; i++) {
			double radius = ((i & 1) == 0 ? fillRadius : starRadius);
			float xPos = (float)(center.x + radius * Math.cos(i * stepAngle));
			float yPos = (float)(center.y + radius * Math.sin(i * stepAngle));
			point.set(xPos,yPos);
			
			if (0 == i) {
				path.moveTo(point.x+xShift, point.y + yShift);
			}
			else {
				path.lineTo(point.x + xShift, point.y + yShift);
			}
		}
		path.close();

		return path;
	}

	@Override
	public void draw(Canvas canvas, Paint fillPaint) {
		// Nothing is drawn until onResize has built the path.
		if (path != null) {
			canvas.drawPath(path, fillPaint);
			if (paint != null) {
				canvas.drawPath(path, paint);
			}
		}
	}

	private static double getStepAngle() {
		return 2.0 * Math.PI / (2.0 * POINT_COUNT);
	}
}
