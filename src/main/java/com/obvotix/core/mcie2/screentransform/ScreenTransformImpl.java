/*
 * Computes and caches the model-to-screen transform. Both ensure and update go through
 * calculateModelScreen. It fits the project's model size into the canvas with AspectFitTransforms,
 * then combines that fit with the project's own screen transform. The matrix getters convert the
 * cached MCAffineTransform to an android Matrix on each call.
 */
package com.obvotix.core.mcie2.screentransform;

import android.graphics.Matrix;

import com.obvotix.core.mcie2.types.MCMetadata;
import com.obvotix.core.recording.mcie2.tracktypes.MCAffineTransform;
import com.obvotix.core.utility.AspectFitTransforms;
import com.obvotix.core.utility.MatrixUtils;

public final class ScreenTransformImpl implements ScreenTransform {

	private MCAffineTransform screenTransform = null;

	@Override
	public final MCAffineTransform getScreenTransform() {
		return screenTransform;
	}

	@Override
	public final void setScreenTransform( MCAffineTransform newScreenTransform ) {
		screenTransform = newScreenTransform;
	}

	@Override
	public final Matrix getScreenMatrix() {
		return MatrixUtils.toMatrix( screenTransform );
	}
	
	public final Matrix getInverseScreenMatrix() {
		// Inverts a new copy in place, so the cached transform is not touched.
		Matrix inverseMatrix = new Matrix( MatrixUtils.toMatrix( screenTransform ) );
		inverseMatrix.invert( inverseMatrix );
		return inverseMatrix;
	}

	@Override
	public final void ensureScreenTransform( MCMetadata project, int screenWidth, int screenHeight ) {
		// Once a transform is set, a canvas size change leaves it as it is until
		// updateScreenTransform is called.
		if( screenTransform == null ) {
			calculateModelScreen( project, screenWidth, screenHeight );
		}
	}

	@Override
	public final void updateScreenTransform( MCMetadata project, int width, int height ) {
		calculateModelScreen( project, width, height );
	}

	private void calculateModelScreen( MCMetadata project, int width, int height ) {

		if ( project == null )
			throw new NullPointerException( "Project metadata cannot be null when calculating model screen" );

		float modelWidth = project.mScreenSize.mWidth;
		float modelHeight = project.mScreenSize.mHeight;

		// Fall back to the default model size when the project has none
		if( modelWidth == 0 || modelHeight == 0 ) {
			// If either dimension is 0, for example 0 by 600, the default 1024 by 768 is fitted
			// instead and the project's transform is dropped.
			applyScreenTransform( DEFAULT_WIDTH, DEFAULT_HEIGHT, width, height, null );
		} else {
			applyScreenTransform( modelWidth, modelHeight, width, height, project.mScreenTransform );
		}
	}

	private void applyScreenTransform( float modelWidth, float modelHeight, float canvasWidth, float canvasHeight,
			MCAffineTransform transform ) {
		// The fit result replaces the cached value before any project transform is combined in.
		screenTransform = AspectFitTransforms.computeFitTransform( modelWidth, modelHeight, canvasWidth, canvasHeight );
		if ( transform != null ) {
			screenTransform = combineTransforms( screenTransform, transform );

		}
	}

	private static MCAffineTransform combineTransforms( MCAffineTransform t1, MCAffineTransform t2 ) {

		// The result is t1 * t2: t2 is applied first, then t1.

		if ( t1 == null || t2 == null )
			throw new NullPointerException( "Screen transform and transform cannot be null" );

		Matrix mat1 = MatrixUtils.toMatrix( t1 );
		Matrix mat2 = MatrixUtils.toMatrix( t2 );
		mat2.postConcat( mat1 );

		return new MCAffineTransform( mat2 );
	}

}
