package com.obvotix.core.recording.mcie;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.obvotix.core.project.loader.TransformState;
import com.obvotix.core.utility.MatrixUtils;

public class TextPuppetAnimationManager 
	extends GraphicPuppetAnimationManager{
	
	public TextPuppetAnimationManager() {
		super();
	} //end constructor
		
	
	/** Constructor */
	public TextPuppetAnimationManager(GraphicPuppetAnimationManager.IOnGraphicPuppetAnimMan2GraphicPuppetListener listener){
		
		super(listener); 
	} //end Constructor
	

	/**
	 * Shifts the matrix back by the puppet's pivot point,
	 * mirrored by the sign of the scale
	 * @param matrix
	 */
	@Override
	protected void setMatrix(Matrix matrix){
		
		PointF puppetsPivotPoint = mItsGraphicPuppet.getPivotOffset();
		
		TransformState props = MatrixUtils.decompose(matrix);
		
		Matrix pivotFixMatrix = new Matrix();
		
		// Shifts by the pivot's size against the sign of the scale; for example, pivot (10, 5)
		// with scaleX -1 and scaleY 2 shifts by (+10, -5). A scale of 0 gives no shift on that
		// axis.
		pivotFixMatrix.postTranslate(-Math.abs(puppetsPivotPoint.x) * Math.signum(props.scaleX),
							         -Math.abs(puppetsPivotPoint.y) * Math.signum(props.scaleY));
		
		// The shift applies after the existing transform, and the caller's matrix object is
		// changed in place.
		matrix.postConcat(pivotFixMatrix);
		
		super.setMatrix(matrix);
		
	} //end setMatrix
	
	
	
} //end class
