/*
 * Fits a drawing puppet to an image-drawing puppet. It copies the source's start and removal
 * frames, then shifts the target's translation so that the center of the target's bounds, mapped
 * through the target matrix, lands where the center of the source bitmap lands through the source
 * matrix.
 */
package com.obvotix.core.puppetactions;

import android.graphics.PointF;
import android.graphics.RectF;

import com.obvotix.core.puppets.ImageDrawingPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.utility.MatrixUtils;

final class PuppetCenterAdjuster implements Runnable {
	PuppetCenterAdjuster(PuppetRelayouter relayouter, ImageDrawingPuppet imagePuppet, DrawingPuppet drawingPuppet) {
		owner = relayouter;
		source = imagePuppet;
		target = drawingPuppet;
	}

	@Override
	public final void run() {
        RectF oldSize = target.getBounds();
        float oldW = oldSize.right - oldSize.left;
        float oldH = oldSize.bottom - oldSize.top;
        float newW = source.getBitmap().getWidth();
        float newH = source.getBitmap().getHeight();

        target.setStartFrame(source.getStartFrame());
        target.setRemovalFrame(source.getRemovalFrame());
        target.setRemovalFrame(source.getRemovalFrame());

        // The old center is offset by the bounds' left and top, while the bitmap center treats the
        // bitmap origin as zero.
        PointF oldCenter = new PointF(oldW / 2.0f + oldSize.left, oldH / 2.0f + oldSize.top);
        oldCenter = MatrixUtils.mapPoint(target.getMatrix(), oldCenter);
        PointF newCenter = new PointF(newW / 2.0f, newH / 2.0f);
        newCenter = MatrixUtils.mapPoint(source.getMatrix(), newCenter);

        // Example: if the old center maps to (100, 50) and the new one to (60, 20), then dx=40 and
        // dy=30, so the translation drops by 40 and 30.
        float dx = oldCenter.x - newCenter.x;
        float dy = oldCenter.y - newCenter.y;
        target.setTranslationX(target.getTranslationX() - dx);
        target.setTranslationY(target.getTranslationY() - dy);
	}
	
	final PuppetRelayouter owner;
	final ImageDrawingPuppet source;
	final DrawingPuppet target;
}
