/*
 * Defines the transform that maps a slide's model coordinates to screen pixels, with 1024 by 768
 * as the model size used when a project gives none. ensureScreenTransform computes only when
 * nothing is set; updateScreenTransform always recomputes.
 */
package com.obvotix.core.mcie2.screentransform;

import android.graphics.Matrix;

import com.obvotix.core.mcie2.types.MCMetadata;
import com.obvotix.core.recording.mcie2.tracktypes.MCAffineTransform;

public interface ScreenTransform {
	
	public static final float DEFAULT_WIDTH = 1024.0f;
	public static final float DEFAULT_HEIGHT = 768.0f;
	
	public MCAffineTransform getScreenTransform();
	public Matrix getScreenMatrix();
	public Matrix getInverseScreenMatrix();
	public void setScreenTransform( MCAffineTransform newScreenTransform );
	public void ensureScreenTransform( MCMetadata project, int screenWidth, int screenHeight );
	public void updateScreenTransform( MCMetadata project, int screenWidth, int screenHeight );

}
