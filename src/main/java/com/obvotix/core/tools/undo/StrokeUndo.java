package com.obvotix.core.tools.undo;

import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.puppets.drawing.RangePair;

/**
 * The StrokeUndo class for undoing strokes
 *
 */
public final class StrokeUndo implements UndoAction
{

	DrawingPuppetHost layer = null;
	/**
	 * Package-visible because UndoManager reads stroke lengths to decide which stroke undos to
	 * drop.
	 */
	RangePair stroke = null;


    /**
     * The constructor
     *
     * @param layer the layer holding the stroke
     * @param stroke the rangePair for the stroke
     */
    public StrokeUndo(DrawingPuppetHost layer, RangePair stroke)
    {
        this.layer = layer;
        this.stroke = stroke;
    }


    /**
     * A null layer makes this a no-op.
     */
    @Override
    public final void undo()
    {
    	if (layer != null)
    	{
    		layer.clearSelection(stroke);
            
        }
    }

}
