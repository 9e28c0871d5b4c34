package com.obvotix.core.tools.undo;

import android.graphics.Matrix;

import com.obvotix.core.puppets.ShapePuppet;

/**
 * The undo action for shape element transforms.
 *
 */
public final class ShapeTransformUndo implements UndoAction
{
    private ShapePuppet shape = null;
    /**
     * originX and originY hold the former content width and height, not a position.
     */
    private int originX = 0;
    private int originY = 0;
    private Matrix matrix = null;

    /**
     * The constructor
     *
     * @param shape the shape changed
     * @param oldContentWidth the former content width
     * @param oldContentHeight the former content height
     * @param oldPosition the former matrix, may be null
     */
    public ShapeTransformUndo(ShapePuppet shape, int oldContentWidth, int oldContentHeight, Matrix oldPosition )
    {
        this.shape = shape;
        this.originX =  oldContentWidth;
        this.originY = oldContentHeight;
        this.matrix = oldPosition;
    }

    @Override
    public final void undo()
    {
        if (this.shape != null)
        {
            // A null matrix leaves the current transform in place, while the content size is
            // always restored.
            if (null != this.matrix)
            {
                this.shape.setMatrix(this.matrix);
            }

            // restore the content width/height
            this.shape.setContentSize(
            		this.originX,
            		this.originY
            		);
        }
        

    }
}
