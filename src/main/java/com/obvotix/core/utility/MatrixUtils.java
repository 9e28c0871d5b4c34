package com.obvotix.core.utility;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.obvotix.core.project.loader.TransformState;
import com.obvotix.core.recording.mcie2.tracktypes.MCAffineTransform;

/**
 * Utility class which handles Matrix value access, transform decompositions and
 * composition, etc..
 */
public final class MatrixUtils
{	
   private static final int MIN_DISTANCE = 1;
   private static final int SMALL_DISTANCE = 5;
   private static final int MEDIUM_DISTANCE = 20;
   private static final int LARGE_DISTANCE = 30;
   private static final int MIN_DISTANCE_FACTOR = 15;
   private static final int SMALL_DISTANCE_FACTOR = 10;
   private static final int MEDIUM_DISTANCE_FACTOR = 5;
   private static final int LARGE_DISTANCE_FACTOR = 3;
   private static final int DEFAULT_FACTOR = 100;


   /**
    * Maps a Point passed in using a transformation matrix passed in. The point passed in is
    * modified in place.
    * @param matrix - A Matrix instance to be used for the mapping.
    * @param pt - A PointF instance to be mapped.
    * 
    * @return PointF: A PointF containing the result of the mapping.
    */
   public static PointF mapPoint(Matrix matrix, PointF pt) {
	   PointF result = pt;
	   
	   float[] mappedPoints = {pt.x, pt.y};
	   
	   matrix.mapPoints(mappedPoints);

	   result.x = mappedPoints[0];
	   result.y = mappedPoints[1];	   
	   
	   return result;
   }
   
   /**
    * Fetches the scaleX value contained within the transformation matrix passed in.
    * @param matrix - A Matrix instance for which the operation is to be performed.
    * 
    * @return <b>float</b>: the scaleX value contained within the transformation matrix.
    */
   public static float getScaleX(Matrix matrix) {
	   float[] matrixValues = new float[9];
	   matrix.getValues(matrixValues);
	   
	   float result = matrixValues[Matrix.MSCALE_X];
	   
	   return result;
   }
   
   /**
    * Fetches the skewY value contained within the transformation matrix passed in.
    * @param matrix - A Matrix instance for which the operation is to be performed.
    * 
    * @return <b>float</b>: the skewY value contained within the transformation matrix.
    */
   public static float getSkewY(Matrix matrix) {
	   float[] matrixValues = new float[9];
	   matrix.getValues(matrixValues);
	   
	   float result = matrixValues[Matrix.MSKEW_Y];
	   
	   return result;
   }

   /**
    * Fetches the skewX value contained within the transformation matrix passed in.
    * @param matrix - A Matrix instance for which the operation is to be performed.
    * 
    * @return <b>float</b>: the skewX value contained within the transformation matrix.
    */
   public static float getSkewX(Matrix matrix) {
	   float[] matrixValues = new float[9];
	   matrix.getValues(matrixValues);
	   
	   float result = matrixValues[Matrix.MSKEW_X];
	   
	   return result;
   }

   /**
    * Fetches the scaleY value contained within the transformation matrix passed in.
    * @param matrix - A Matrix instance for which the operation is to be performed.
    * 
    * @return <b>float</b>: the scaleY value contained within the transformation matrix.
    */
   public static float getScaleY(Matrix matrix) {
	   float[] matrixValues = new float[9];
	   matrix.getValues(matrixValues);
	   
	   float result = matrixValues[Matrix.MSCALE_Y];
	   
	   return result;
   }

   /**
    * Fetches the translateX value contained within the transformation matrix passed in.
    * @param matrix - A Matrix instance for which the operation is to be performed.
    * 
    * @return <b>float</b>: the translateX value contained within the transformation matrix.
    */
   public static float getTranslateX(Matrix matrix) {
	   float[] matrixValues = new float[9];
	   matrix.getValues(matrixValues);
	   
	   float result = matrixValues[Matrix.MTRANS_X];
	   
	   return result;
   }

   /**
    * Fetches the translateY value contained within the transformation matrix passed in.
    * @param matrix - A Matrix instance for which the operation is to be performed.
    * 
    * @return <b>float</b>: the translateY value contained within the transformation matrix.
    */
   public static float getTranslateY(Matrix matrix) {
	   float[] matrixValues = new float[9];
	   matrix.getValues(matrixValues);
	   
	   float result = matrixValues[Matrix.MTRANS_Y];
	   
	   return result;
   }

   /**
    * Fetches the translateX value contained within the transformation matrix passed in.
    * @param matrix - A Matrix instance for which the operation is to be performed.
    * 
    * @return <b>float</b>: the <b>translateX</b> value within the transformation matrix.
    */
   public static float getTranslateXValue(Matrix matrix) {
	   float[] matrixValues = new float[9];
	   matrix.getValues(matrixValues);
	   
	   float result = matrixValues[Matrix.MTRANS_X];
	   
	   return result;
   }
   
   /**
    * Fetches the translateY value contained within the transformation matrix passed in.
    * @param matrix - A Matrix instance for which the operation is to be performed.
    * 
    * @return <b>float</b>: the translateY within the transformation matrix.
    */
   public static float getTranslateYValue(Matrix matrix) {
	   float[] matrixValues = new float[9];
	   matrix.getValues(matrixValues);
	   
	   float result = matrixValues[Matrix.MTRANS_Y];
	   
	   return result;
   }
   
   /**
    * Fetches the effective scaleX value contained within the transformation matrix passed in.
    * When the scaleX cell is zero, the skewY value is returned.
    * @param matrix - A Matrix instance for which the operation is to be performed.
    * 
    * @return <b>float</b>: the effective scaleX value within the transformation matrix.
    */
   public static float getEffectiveScaleX(Matrix matrix) {
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);

		float scaleX = matrixValues[Matrix.MSCALE_X];
		float skewY = matrixValues[Matrix.MSKEW_Y];
		
		float scaleXResult = skewY;
		
		if (scaleX != 0) {
			scaleXResult = (float) (Math.signum(scaleX) * Math.sqrt(Math.pow(skewY, 2) + Math.pow(scaleX, 2)));
		}
		
		return scaleXResult;
   }
   
   /**
    * Fetches the effective scaleY value contained within the transformation matrix passed in.
    * @param matrix - A Matrix instance for which the operation is to be performed.
    * 
    * @return <b>float</b>: the effective scaleY value within the transformation matrix.
    */
   public static float getEffectiveScaleY(Matrix matrix) {
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);

		float scaleX = matrixValues[Matrix.MSCALE_X];
		float skewX = matrixValues[Matrix.MSKEW_X];
		float scaleY = matrixValues[Matrix.MSCALE_Y];
		
		float scaleYResult = -skewX;
		
		if (scaleX != 0) {
			scaleYResult = (float) (Math.signum(scaleY) * Math.sqrt(Math.pow(scaleY, 2) + Math.pow(skewX, 2)));
		}
		
		return scaleYResult;
   }
   
   /**
    * Fetches the rotation contained within the transformation matrix passed in.
    * @param matrix - A Matrix instance for which the operation is to be performed.
    * 
    * @return <b>float</b>: the rotation within the transformation matrix, in degrees.
    */
   public static float getRotation(Matrix matrix) {
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);

		float scaleX = matrixValues[Matrix.MSCALE_X];
		float skewY = matrixValues[Matrix.MSKEW_Y];
		
		float rotation = (float) Math.PI / 2;
		
		if (scaleX != 0) {
			rotation = (float) Math.atan(skewY / scaleX);
		}
		
		// Converts the rotation to degrees
		rotation = (float) Math.toDegrees((double) rotation);
		
		return rotation;
   }
   
   /**
    * Applies a set of values directly to a transformation matrix.
    * @param matrix - A Matrix instance to which the provided values are to be applied.
    * @param matrixArray - A float array containing values to be applied to the Matrix.
    */
   private static void applyValues(Matrix matrix, float[] matrixArray) {
	  matrix.setValues(matrixArray);
   }
   
   /**
    * Converts a transform state into a Matrix.
    * @param transformState - A TransformState to be converted.
    * 
    * @return Matrix: the resulting Matrix, or null if the transform state is null.
    */
   public static Matrix toMatrix(TransformState transformState) {
	   Matrix result = null;

	   if (transformState != null) {

		   // Scaling
		   Matrix scaleMatrix = new Matrix();
		   scaleMatrix.setScale(transformState.scaleX, transformState.scaleY);

		   // Rotation
		   Matrix rotationMatrix = new Matrix();
		   rotationMatrix.setRotate(transformState.rotation, 0, 0);

		   // Translation
		   Matrix translationMatrix = new Matrix();
		   translationMatrix.setTranslate(transformState.translateX, transformState.translateY);

		   Matrix transformMatrix = new Matrix();
                   // Concatenate this in the order: Rotation(1)->Scaling(2)->Translation(3)
		   transformMatrix.postConcat(rotationMatrix);
		   transformMatrix.postConcat(scaleMatrix);
		   transformMatrix.postConcat(translationMatrix);
		   
		   result = transformMatrix;
	   }
	   
	   return result;
   }
   
   /**
    * Converts a record/playback engine transform matrix into a Matrix.
    * @param affineTransform - A MCAffineTransform from the recording engine.
    * 
    * @return Matrix: the resulting Matrix, or null if the transform is null.
    */
   public static Matrix toMatrix(MCAffineTransform affineTransform) {
	   Matrix result = null;
	   
	   if (affineTransform != null) {
		   result = new Matrix();
		   float[] matrixArray = {affineTransform.mM11,			
	           	  										affineTransform.mM21,
	           	  										affineTransform.mTx,
	           	  										affineTransform.mM12,
	           	  										affineTransform.mM22,
	           	  										affineTransform.mTy,
	           	  										0,
	           	  										0,
	           	  										1};
	
	   result.setValues(matrixArray);
	   }
	   
	   return result;
   }
   
   /**
    * Builds a Matrix from a set of transform values.
    * @param translateX - A float value for translateX to be applied.
    * @param translateY - A float value for translateY to be applied.
    * @param scaleX - A float value for scaleX to be applied.
    * @param scaleY - A float value for scaleY to be applied.
    * @param rotation - A float value for rotation to be applied.
    * 
    * @return Matrix: An instance of Matrix that contains said values within their corresponding cells.
    */
   public static Matrix buildMatrix(float translateX,
		   										float translateY,
		   										float scaleX,
		   										float scaleY,
		   										float rotation) {
	   // Scaling
	   Matrix scaleMatrix = new Matrix();
	   scaleMatrix.setScale(scaleX, scaleY);

	   // Rotation
	   Matrix rotationMatrix = new Matrix();
	   rotationMatrix.setRotate(rotation, 0, 0);

	   // Translation
	   Matrix translationMatrix = new Matrix();
	   translationMatrix.setTranslate(translateX, translateY);

	   Matrix transformMatrix = new Matrix();
           // Concatenate this in the order: Rotation->Scaling->Translation
	   transformMatrix.postConcat(rotationMatrix);
	   transformMatrix.postConcat(scaleMatrix);
	   transformMatrix.postConcat(translationMatrix);
	   
	   return transformMatrix;
	   
   }
   
   /**
    * Decomposes a transformation Matrix into floating point values for:
    * <p/>
    * <ul>
    * <li>translateX.</li>
    * <li>translateY.</li>
    * <li>scaleX.</li>
    * <li>scaleY.</li>
    * <li>rotation.</li>
    * </ul>
    * <p/>
    * and packs them into a TransformState object.
    * @param transformMatrix - A Matrix instance to be decomposed.
    * 
    * @return TransformState: A TransformState instance containing the values from the decomposed Matrix passed in.
    */
   public static TransformState decompose(Matrix transformMatrix) {
	   float translateX = getTranslateXValue(transformMatrix);
	   float translateY = getTranslateYValue(transformMatrix);
	   float scaleX = getEffectiveScaleX(transformMatrix);
	   float scaleY = getEffectiveScaleY(transformMatrix);
	   float rotation = getRotation(transformMatrix);
	   
	   TransformState transformState = new TransformState(translateX,
	   		translateY,
	   		scaleX,
	   		scaleY,
	   		rotation);
	   
	   return transformState;
   }
   
   /**
    * Utility method which checks whether a point is within the rectangular or quad
    * bounds defined by the left/right/top/bottom of the view passed in, using the view's own matrix.
    * @param view - A View instance. Must not be null.
    * @param x - A float representing the point's X coordinate.
    * @param y - A float representing the point's Y coordinate.
    * 
    * @return <b>boolean</b>: <p/>
    * <li>True if the point (given by its X-Y coordinate) is contained within the bounds of the view.</li>
    * <li>False otherwise.</li>
    */
   private static boolean isPointInView(View view,
										float x,
										float y) {
	   Matrix viewTransformMatrix = view.getMatrix();
	   
	   return isPointInTransformedView(view, viewTransformMatrix, x, y);
   }
   
   /**
    * Utility method which checks whether a point is within the rectangular or quad
    * bounds defined by the left/right/top/bottom of the view passed in, taking into account
    * the transformation matrix passed in.
    * <p/>
    * This method returns false if any of the following holds:<p/>
    *  <ul>
    *     <li>The view reference is null.</li>
    *     <li>One of the point's X-Y coordinates is equal to -1 (represents an unknown value).</li>
    *  </ul>
    * @param view - A View instance.
    * @param viewTransformMatrix - A Matrix instance to be applied to the view's corners.
    * @param pointX - A float representing the point's X coordinate.
    * @param pointY - A float representing the point's Y coordinate.
    * 
    * @return <b>boolean</b>: <p/>
    * <li>True if the point (given by its X-Y coordinate) is contained within the bounds of the view.</li>
    * <li>False otherwise.</li>
    */
   public static boolean isPointInTransformedView(View view,
		   										  Matrix viewTransformMatrix,
		   										  float pointX,
		   										  float pointY) {
	   boolean result = false;

	   if (view == null ||
		   pointX == -1 || pointY == -1) {
		  result = false; 
	   }
	   else {
		   PointF topLeft = new PointF(view.getLeft(), view.getTop());
		   PointF topRight = new PointF(view.getRight(), view.getTop());
		   PointF bottomRight = new PointF(view.getRight(), view.getBottom());
		   PointF bottomLeft = new PointF(view.getLeft(), view.getBottom());

		   result = isPointInQuad(topLeft, topRight, bottomRight, bottomLeft, viewTransformMatrix, pointX, pointY);
	   }
	   
	   return result;
   } 
   
   /**
    * Utility method which checks whether a point is within the rectangular or quad
    * bounds defined by the left/right/top/bottom of the rectangle passed in, taking into account
    * the transformation matrix passed in.
    * @param rect - A RectF instance.
    * @param rectTransformMatrix - A Matrix instance to be applied to the rect's corners.
    * @param pointX - A float representing the point's X coordinate.
    * @param pointY - A float representing the point's Y coordinate.
    * 
    * @return <b>boolean</b>: <p/>
    * <li>True if the point (given by its X-Y coordinate) is contained within the bounds of the rectangle.</li>
    * <li>False otherwise.</li>
    */
   public static boolean isPointInRect(RectF rect,
		   								 Matrix rectTransformMatrix,
		   								 float pointX,
		   								 float pointY) {
	   boolean result = false;

	   if (rect == null || rectTransformMatrix == null ||
		   pointX == -1 || pointY == -1) {
		  result = false; 
	   }
	   else {
		   PointF topLeft = new PointF(rect.left, rect.top);
		   PointF topRight = new PointF(rect.right, rect.top);
		   PointF bottomRight = new PointF(rect.right, rect.bottom);
		   PointF bottomLeft = new PointF(rect.left, rect.bottom);

		   result = isPointInQuad(topLeft, topRight, bottomRight, bottomLeft, rectTransformMatrix, pointX, pointY);
	   }
	   
	   return result;
   }
   
   /**
    * Utility method which checks whether a point is within the quad defined by the four corners
    * passed in, after mapping them with the transformation matrix passed in. The corner points are
    * modified in place.
    * @param topLeft - A PointF instance containing the top-left coordinate.
    * @param topRight - A PointF instance containing the top-right coordinate.
    * @param bottomRight - A PointF instance containing the bottom-right coordinate.
    * @param bottomLeft - A PointF instance containing the bottom-left coordinate.
    * @param viewTransformMatrix - A Matrix instance to be applied to the corners.
    * @param pointX - A float representing the point's X coordinate.
    * @param pointY - A float representing the point's Y coordinate.
    * 
    * @return <b>boolean</b>: <p/>
    * <li>True if the point (given by its X-Y coordinate) is contained within the quad defined by these points.</li>
    * <li>False otherwise.</li>
    */
   private static boolean isPointInQuad(PointF topLeft,
		   PointF topRight,
		   PointF bottomRight,
		   PointF bottomLeft,
		   Matrix viewTransformMatrix,
		   float pointX,
		   float pointY) {
	   boolean result = false;

	   mapPoint(viewTransformMatrix, topLeft);
	   mapPoint(viewTransformMatrix, topRight);
	   mapPoint(viewTransformMatrix, bottomRight);
	   mapPoint(viewTransformMatrix, bottomLeft);

	   float side1 = (float) Math.sqrt(Math.pow(topRight.x - topLeft.x, 2) + 
			   									Math.pow(topRight.y - topLeft.y, 2));
	   float side2 = (float) Math.sqrt(Math.pow(bottomLeft.x - topLeft.x, 2) + 
	   									Math.pow(bottomLeft.y - topLeft.y, 2));

	   // A1
	   float areaOfTriangle_1 = 0.5f * Math.abs((topLeft.x) * (topRight.y - pointY)
			   															+ (topRight.x) * (pointY - topLeft.y)
			   															+ (pointX) * (topLeft.y - topRight.y));

	   // A2
	   float areaOfTriangle_2 = 0.5f * Math.abs((topLeft.x) * (bottomLeft.y - pointY)
			   															+ (bottomLeft.x) * (pointY - topLeft.y) 
			   															+ (pointX) * (topLeft.y - bottomLeft.y));

	   // A3
	   float areaOfTriangle_3 = 0.5f * Math.abs((bottomRight.x) * (bottomLeft.y - pointY)
			   															+ (bottomLeft.x) * (pointY - bottomRight.y) 
			   															+ (pointX) * (bottomRight.y - bottomLeft.y));
	   
	   // A4
	   float areaOfTriangle_4 = 0.5f * Math.abs((bottomRight.x) * (topRight.y - pointY)
			   															+ (topRight.x) * (pointY - bottomRight.y) 
			   															+ (pointX) * (bottomRight.y - topRight.y));
	   
	   // A
	   float areaOfQuad = areaOfTriangle_1 + 
			   				areaOfTriangle_2 + 
							   areaOfTriangle_3 + 
							   areaOfTriangle_4;
	   
	   float errorRate = DEFAULT_FACTOR;

	   if (side1 < MIN_DISTANCE ||
		   side2 < MIN_DISTANCE) {
		   // Very small
		   errorRate = MIN_DISTANCE_FACTOR * side1 * side2;
	   }
	   else if (side1 < SMALL_DISTANCE ||
			    side2 < SMALL_DISTANCE) {
		   // Small
		   errorRate = SMALL_DISTANCE_FACTOR * side1 * side2;
	   }
	   else if (side1 < MEDIUM_DISTANCE ||
			   	side2 < MEDIUM_DISTANCE) {
		   // Medium
		   errorRate = MEDIUM_DISTANCE_FACTOR * side1 * side2;
	   }
	   else if (side1 < LARGE_DISTANCE ||
			    side2 < LARGE_DISTANCE) {
		   // Large
		   errorRate = LARGE_DISTANCE_FACTOR * side1 * side2;
	   }
	   
	   if (areaOfQuad <= (side1 * side2) + errorRate) { 
	      result = true;
	   }
	   
	   return result;
   }
   
   /**
    * Applies a transformation Matrix to a view, with the view's pivot set to its origin.
    * @param view - A View instance for which the operation is to take place.
    * @param matrix - A transformation Matrix instance to be applied.
    */
   private static void applyMatrixToView(View view,
		   								 Matrix matrix) {
	   
	   if (matrix != null) {
		   float translateX = getTranslateXValue(matrix);
		   float translateY = getTranslateYValue(matrix);
		   float scaleX = getEffectiveScaleX(matrix);
		   float scaleY = getEffectiveScaleY(matrix);
		   float rotation = getRotation(matrix);
		   
		   view.setPivotX(0);
		   view.setPivotY(0);
		   
		   view.setRotation(rotation);
		   view.setScaleX(scaleX);
		   view.setScaleY(scaleY);
		   view.setTranslationX(translateX);  
		   view.setTranslationY(translateY);
	   }
   }
   
   /**
    * Concatenates two Matrix instances into a new resulting Matrix. Neither of the
    * Matrix instances passed in is modified.
    * @param resultMatrix - The first Matrix instance of the concatenation.
    * @param incomingMatrix - The Matrix instance applied after resultMatrix.
    * @return Matrix: The newly created Matrix.
    */
   private static Matrix concatMatrices(Matrix resultMatrix,
		   								Matrix incomingMatrix) {
	   Matrix selectionMatrixResult = new Matrix();

	   float[] concatenationResultMatrixValues = new float[9];
	   selectionMatrixResult.getValues(concatenationResultMatrixValues);
	   
	   float[] resultMatrixValues = new float[9];
	   resultMatrix.getValues(resultMatrixValues);
	   
	   float[] incomingMatrixValues = new float[9];
	   incomingMatrix.getValues(incomingMatrixValues);
	   
	   concatenationResultMatrixValues[0] = resultMatrixValues[0] * incomingMatrixValues[0] +
			   										resultMatrixValues[3] * incomingMatrixValues[1];
	   
	   concatenationResultMatrixValues[3] = resultMatrixValues[0] * incomingMatrixValues[3] +
			   										resultMatrixValues[3] * incomingMatrixValues[4];

	   // TransX
	   concatenationResultMatrixValues[2] = (resultMatrixValues[2] * incomingMatrixValues[0]) +
			   										(resultMatrixValues[5] * incomingMatrixValues[1]) +
			   										incomingMatrixValues[2];

	   concatenationResultMatrixValues[1] = resultMatrixValues[1] * incomingMatrixValues[0] +
													resultMatrixValues[4] * incomingMatrixValues[1];
	   
	   concatenationResultMatrixValues[4] = resultMatrixValues[1] * incomingMatrixValues[3] +
													resultMatrixValues[4] * incomingMatrixValues[4];
	   
	   // TransY
	   concatenationResultMatrixValues[5] = ((resultMatrixValues[2] * incomingMatrixValues[3]) +
			   										(resultMatrixValues[5] * incomingMatrixValues[4])) +
			   										incomingMatrixValues[5];

	   selectionMatrixResult.setValues(concatenationResultMatrixValues);
	   
	   return selectionMatrixResult;
   }
} // END CLASS DEFINITION MatrixUtils
