/*
 * Frame carrying one affine transform, built with defaults, from six coefficients, or from an
 * existing transform object.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

public class MCTransformFrame implements MCIFrame {
	public MCAffineTransform mTransform = null;
	
	public MCTransformFrame ()
	{
		mTransform = new MCAffineTransform();
	}
	
	public MCTransformFrame (float ScaleX, float ShearX, float ShearY, float ScaleY, float TranslateX, float TranslateY)
	{
		mTransform = new MCAffineTransform (ScaleX, ShearX, ShearY, ScaleY, TranslateX, TranslateY);
	}
	
	public MCTransformFrame (MCAffineTransform transform)
	{
		// Keeps the caller's object itself, so later changes to it show in this frame.
		mTransform = transform;
	}
}
