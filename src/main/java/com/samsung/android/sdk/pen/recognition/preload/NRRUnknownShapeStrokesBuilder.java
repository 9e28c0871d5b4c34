/*
 * Turns the points of a recognized but unclassified shape into one stroke wrapped in a container.
 * The first attempt linearizes the polyline into straight segments, closes gaps between
 * neighbouring segments at their midpoints and fills each segment with evenly spaced points; if
 * that throws, the points are instead smoothed into curve pieces and sampled. Both paths give
 * every point pressure 1.0 and an uptime timestamp, apply the inherited stroke style, and return
 * null when the engine yields no lines or pieces.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.graphics.PointF;
import android.os.SystemClock;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.LineF;
import com.samsung.recognitionengine.LinesFVector;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.PolylineSmoother;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeInfoVector;
import com.samsung.recognitionengine.VectorPointFVectors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class NRRUnknownShapeStrokesBuilder extends NRRShapeStrokesBuilderBase {

	/**
	 * Angle between lines for merging them, in degrees
	 */
	private static final int LINEARIZE_ANGLE_CONSTANT = 30;

	/**
	 * Minimum distance handed to the linearizer, in the same units as the recognized points.
	 */
	private static final float MIN_RECOGNITION_DISTANCE = 10F;

	/**
	 * Line shorter then existed line*coef is too small and should be ignored
	 */
	private static final float SMALL_LINE_COEF = 0.25F;

	/**
	 * Number of middle points inserted along each line
	 */
	private static final int LINEARIZE_MIDDLE_POINT_COUNT = 14;

	/**
	 * Draw line with less than 2 points is impossible
	 */
	private static final int CANVAS_DRAW_POINT_COUNT = 2;

	public NRRUnknownShapeStrokesBuilder(NRRPenSettings ps, ShapeInfo si) {
		super(ps, si);
	}

	/**
	 * Only an exception switches to smoothing; when linearizing finds zero lines, null is returned
	 * without trying the smoothed form.
	 */
	public SpenObjectBase buildLayoutObject() {
		SpenObjectBase object = null;
		try {
			object = getLinearizedObject();
		} catch (Exception e) {
			object = getSmothedObject();
		}
		return object;
	}

	private SpenObjectBase getLinearizedObject() {
		// The 30 degree threshold is passed in radians, about 0.5236.
		LinesFVector lines = PolylineSmoother.linearize(
				mShapeInfo.getRecognizedPoints(),
				(float) Math.toRadians(LINEARIZE_ANGLE_CONSTANT),
				MIN_RECOGNITION_DISTANCE, SMALL_LINE_COEF);
		int lineCount = (int) lines.size();

		if (lineCount != 0) {
			SpenObjectContainer cont = new SpenObjectContainer();
			SpenObjectStroke stroke = new SpenObjectStroke();

			// Each line gives 2 end points plus 14 middle points, 16 entries; e.g. 3 lines need
			// arrays of 48.
			PointF[] pt = new PointF[lineCount * CANVAS_DRAW_POINT_COUNT
					+ lineCount * LINEARIZE_MIDDLE_POINT_COUNT];
			float[] pr = new float[lineCount * CANVAS_DRAW_POINT_COUNT
					+ lineCount * LINEARIZE_MIDDLE_POINT_COUNT];
			int[] tm = new int[lineCount * CANVAS_DRAW_POINT_COUNT
					+ lineCount * LINEARIZE_MIDDLE_POINT_COUNT];

			// Constant full pressure, since the shape has no real pen pressure.
			Arrays.fill(pr, 1.0F);

			int index = 0;
			float x, y;
			for (int i = 0; i < lineCount; i++) {
				LineF currentLine = lines.get(i);

				// When line i ends away from where line i+1 starts, both ends are moved to the
				// midpoint; e.g. end (10,0) and start (12,4) become (11,2). The next iteration
				// reads the updated line i+1 from the vector, so it starts at that midpoint.
				if (i + 1 < lineCount) {
					LineF nextLine = lines.get(i + 1);
					if (currentLine.getEndPoint().getX() != nextLine
							.getStartPoint().getX()
							|| currentLine.getEndPoint().getY() != nextLine
									.getStartPoint().getY()) {
						float xb = (nextLine.getStartPoint().getX() + currentLine
								.getEndPoint().getX()) / 2F;
						float yb = (nextLine.getStartPoint().getY() + currentLine
								.getEndPoint().getY()) / 2F;
						com.samsung.recognitionengine.PointF newP = new com.samsung.recognitionengine.PointF(
								xb, yb);
						lines.set(i, new LineF(currentLine.getStartPoint(),
								newP));
						lines.set(i + 1, new LineF(newP, nextLine.getEndPoint()));
					}
				}

				x = currentLine.getStartPoint().getX();
				y = currentLine.getStartPoint().getY();

				pt[index] = new PointF(x, y);
				// Uptime in milliseconds narrowed to int, as the stroke's timestamp array takes
				// ints.
				tm[index] = (int) SystemClock.uptimeMillis();
				index++;

				// Dividing by 15 places the 14 middle points strictly inside the segment; e.g. an
				// x span of 30 gives dx 2 and middle x offsets 2, 4 … 28.
				float dx = (currentLine.getEndPoint().getX() - currentLine
						.getStartPoint().getX())
						/ (LINEARIZE_MIDDLE_POINT_COUNT + 1);
				float dy = (currentLine.getEndPoint().getY() - currentLine
						.getStartPoint().getY())
						/ (LINEARIZE_MIDDLE_POINT_COUNT + 1);

				for (int k = 1; k <= LINEARIZE_MIDDLE_POINT_COUNT; k++) {
					x = currentLine.getStartPoint().getX() + k * dx;
					y = currentLine.getStartPoint().getY() + k * dy;

					pt[index] = new PointF(x, y);
					tm[index] = (int) SystemClock.uptimeMillis();
					index++;
				}

				// When consecutive lines already meet, this end point and the next line's start
				// are the same coordinate, so the stroke holds a repeated point there.
				x = currentLine.getEndPoint().getX();
				y = currentLine.getEndPoint().getY();
				pt[index] = new PointF(x, y);
				tm[index] = (int) SystemClock.uptimeMillis();
				index++;

			}

			stroke.setPoints(pt, pr, tm);

			setStrokeStyle(stroke);
			stroke.setToolType(0);
			// Curves stay off so the segments keep sharp corners; the smoothed path turns them on.
			stroke.setCurveEnabled(false);

			cont.appendObject(stroke);
			return cont;
		}
		return null;
	}

	private SpenObjectBase getSmothedObject() {

		PointFVector points = mShapeInfo.getRecognizedPoints();
		PolylineSmoother pS = new PolylineSmoother();
		// Splits the polyline into smoothed shape pieces, each sampled separately below.
		ShapeInfoVector irs = pS.smoothPolyline(points);
		int size = (int) irs.size();
		if (size != 0) {
			SpenObjectContainer cont = new SpenObjectContainer();
			SpenObjectStroke stroke = new SpenObjectStroke();

			// The first pass sums the point counts to size the arrays; the second pass copies
			// them, reusing the vectors kept in pfv2 so generatePoints runs once per piece.
			int length = 0;
			List<VectorPointFVectors> pfv2 = new ArrayList<VectorPointFVectors>(
					size);
			for (int k = 0; k < size; k++) {
				ShapeInfo irf = irs.get(k);
				VectorPointFVectors pv = irf.generatePoints(25);
				pfv2.add(pv);
				int defCount = (int) pv.size();
				for (int j = 0; j < defCount; j++) {
					PointFVector p = pv.get(j);
					length += p.size();
				}
			}

			PointF[] pt = new PointF[length];
			float[] pr = new float[length];
			int[] tm = new int[length];
			Arrays.fill(pr, 1.0F);

			int i = 0;
			// Pieces are appended in order into one continuous stroke, so i ends equal to length.
			for (VectorPointFVectors pv : pfv2) {
				int defCount = (int) pv.size();
				for (int j = 0; j < defCount; j++) {
					PointFVector p = pv.get(j);
					int count = (int) p.size();
					for (int k = 0; k < count; k++) {
						com.samsung.recognitionengine.PointF p1 = p.get(k);
						float x = p1.getX();
						float y = p1.getY();
						pt[i] = new PointF(x, y);
						tm[i] = (int) SystemClock.uptimeMillis();
						i++;
					}
				}
			}

			stroke.setPoints(pt, pr, tm);
			setStrokeStyle(stroke);
			stroke.setToolType(0);
			// Curve mode on, unlike the linearized stroke, so the sampled points are drawn as a
			// curve.
			stroke.setCurveEnabled(true);

			cont.appendObject(stroke);
			return cont;
		}
		return null;
	}
}
