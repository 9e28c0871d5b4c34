package com.obvotix.core.tools.undo;

import com.obvotix.core.tools.drawingtool.DrawingToolHost;

/**
 * The DrawingToolUndo class for undoing strokes drawn
 * while in "Draw" mode
 *
 */
public final class DrawingToolUndo implements UndoAction
{

    DrawingToolHost tool = null;
    /**
     * The constructor
     *
     * @param tool the drawing tool whose strokes are undone
     */
    public DrawingToolUndo(DrawingToolHost tool)
    {
        this.tool = tool;
    }


    /**
     * Calls clearStrokes on the tool; a null tool makes this a no-op. clearDrawingUndos drops
     * these entries from the top of the stack.
     */
    @Override
    public final void undo()
    {
        if ( tool != null)
        {
            tool.clearStrokes();
        }
    }

}
