/*
 * Mirrors a puppet and its direct children within the puppet's own rotated frame, then records one
 * undo step. Each flip builds a reflection of the local box and wraps it with conjugateAroundPivot
 * so it acts around the puppet's translation and rotation. The result is post-concatenated onto
 * the parent's matrix and then onto each child's. A MatrixUndo then receives the earlier parent
 * matrix, a copy of the child list and each child's earlier matrix, in the same order. The child
 * matrices must be captured before applyToChildren runs, or undo would restore the flipped state.
 */
package com.obvotix.core.tools.inspectortool.flip;

import android.graphics.Matrix;

import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.tools.undo.MatrixUndo;
import com.obvotix.core.tools.undo.UndoManager;

import java.util.ArrayList;

public final class PuppetFlipper implements PuppetFlipStrategy {

	@Override
	public final void flipHorizontal(Puppet puppet) {
		// A null puppet is ignored and nothing is pushed to undo.
		if (puppet != null) {
			Matrix undoMatrix = new Matrix(puppet.getMatrix());
			Matrix redoMatrix = new Matrix(puppet.getMatrix());
			MCSize size = puppet.getSize();

			Matrix flipHoriz = new Matrix();
			float values[] = new float[9];
			// getValues on a new Matrix gives the identity, so only scale X and translate X
			// change, mapping x to width - x. With width 200, x 0 maps to 200 and x 50 maps to
			// 150, mirroring the box in place.
			flipHoriz.getValues(values);
			values[Matrix.MSCALE_X] = -1.0f;
			values[Matrix.MTRANS_X] = size.mWidth;
			flipHoriz.setValues(values);
			
			flipHoriz = conjugateAroundPivot(puppet, flipHoriz);
			// Taken before the flip reaches the children, so these are the values undo restores.
			ArrayList<Matrix> childUndoMatrices = collectChildMatrices(puppet);
			// postConcat applies the flip after the puppet's existing transform.
			redoMatrix.postConcat(flipHoriz);
			
			puppet.setMatrix(redoMatrix);
			
			if (puppet.hasChildren()) {
				applyToChildren(puppet, flipHoriz);
			}

			// Copy of the child list in the same order collectChildMatrices used, so undo pairs
			// each child with its saved matrix.
			ArrayList<Puppet> children = new ArrayList<Puppet>(puppet.getChildren());

			MatrixUndo undo = new MatrixUndo(puppet, undoMatrix, children, childUndoMatrices);
			UndoManager.getInstance().push(undo);

		}
	}

	private static ArrayList<Matrix> collectChildMatrices(Puppet puppet) {
		ArrayList<Matrix> list = new ArrayList<Matrix>();
		if (puppet != null && puppet.hasChildren()) {
			ArrayList<Puppet> children = new ArrayList<Puppet>(puppet.getChildren());
			for (Puppet child : children) {
				Matrix matrix = new Matrix(child.getMatrix());
				list.add(matrix);
			}
		}
		return list;
	}


	@SuppressWarnings("unused")
	private static Matrix buildHorizontalFlipMatrix(Puppet puppet) {
		MCSize size = puppet.getSize();

		Matrix flipHoriz = new Matrix();
		float values[] = new float[9];
		flipHoriz.getValues(values);
		values[Matrix.MSCALE_X] = -1.0f;
		values[Matrix.MTRANS_X] = size.mWidth;
		flipHoriz.setValues(values);
		
		return flipHoriz;
	}

	/* conjugate a matrix across a pivot point to produce a desired result */
	private static Matrix conjugateAroundPivot(Puppet puppet, Matrix prime) {
		// Builds T(p)·R(θ)·prime·R(-θ)·T(-p), where p is the translation and θ the rotation.
		// Points are moved to the pivot, unrotated, transformed by prime, then rotated back and
		// moved back, so prime acts along the puppet's own axes.
		Matrix adjusted = new Matrix();
		float px = puppet.getTranslation().x;
		float py = puppet.getTranslation().y;
		adjusted.postTranslate(-px, -py);
		adjusted.postRotate(-puppet.getRotation());
		adjusted.postConcat(prime);
		adjusted.postRotate(puppet.getRotation());
		adjusted.postTranslate(px, py);
		return adjusted;
	}
	
	@Override
	public final void flipVertical(Puppet puppet) {
		if (puppet != null) {
			Matrix undoMatrix = new Matrix(puppet.getMatrix());
			Matrix redoMatrix = new Matrix(puppet.getMatrix());
			MCSize size = puppet.getSize();

			Matrix flipVert = new Matrix();
			float values[] = new float[9];
			flipVert.getValues(values);
			values[Matrix.MSCALE_Y] = -1.0f;
			// Same construction along Y: y maps to height - y.
			values[Matrix.MTRANS_Y] = size.mHeight;
			flipVert.setValues(values);
			
			flipVert = conjugateAroundPivot(puppet, flipVert);
			ArrayList<Matrix> childUndoMatrices = collectChildMatrices(puppet);
			redoMatrix.postConcat(flipVert);
			
			puppet.setMatrix(redoMatrix);
			
			if (puppet.hasChildren()) {
				applyToChildren(puppet, flipVert);
			}

			ArrayList<Puppet> children = new ArrayList<Puppet>(puppet.getChildren());

			MatrixUndo undo = new MatrixUndo(puppet, undoMatrix, children, childUndoMatrices);
			UndoManager.getInstance().push(undo);
		}

	}

	@SuppressWarnings("unused")
	private static Matrix buildVerticalFlipMatrix(Puppet puppet) {
		MCSize size = puppet.getSize();

		Matrix flipVert = new Matrix();
		float values[] = new float[9];
		flipVert.getValues(values);
		values[Matrix.MSCALE_Y] = -1.0f;
		values[Matrix.MTRANS_Y] = size.mHeight;
		flipVert.setValues(values);
		
		return flipVert;
	}


	private static void applyToChildren(Puppet puppet, Matrix newMatrix) 
	{
		if (puppet == null || newMatrix == null) 
		{
			return;
		}
		else
		{
			// Iterates a copy of the child list. Each direct child gets the same post-concatenated
			// flip, so it stays placed relative to the flipped parent; grandchildren are not
			// touched.
			ArrayList<Puppet> children = new ArrayList<Puppet>(puppet.getChildren());

			for (Puppet child : children) {
				Matrix matrix = new Matrix(child.getMatrix());

				matrix.postConcat(newMatrix);

				child.setMatrix(matrix);
			}
		}
	}

}
