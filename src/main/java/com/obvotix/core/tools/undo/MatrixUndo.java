package com.obvotix.core.tools.undo;

import android.graphics.Matrix;

import com.obvotix.core.puppets.Puppet;

import java.util.ArrayList;

/**
 * The MatrixUndo class for undoing puppet position.
 *
 */
public final class MatrixUndo implements UndoAction
{

    private Puppet puppet = null;
    private Matrix matrix = null;
    private ArrayList<Puppet> children = null;
    private ArrayList<Matrix> childMatrices = null;
    /**
     * The constructor
     *
     * @param puppet the puppet changed
     * @param matrix the former matrix of the puppet
     * @param children the puppet's children
     * @param childMatrices the former matrices of the active children
     */
    public MatrixUndo(Puppet puppet,
                      Matrix matrix,
                      ArrayList<Puppet> children,
                      ArrayList<Matrix> childMatrices)
    {
        this.puppet = puppet;
        this.matrix = matrix;
        this.children = children;
        this.childMatrices = childMatrices;
    }


    /**
     * invoked to actually do the undo
     *
     */
    @Override
    public final void undo()
    {
        // A null or inactive puppet restores nothing, and its children are not restored either.
        if ((puppet != null) && puppet.hasView())
        {
            puppet.setMatrix(matrix);

            if ( this.children != null )
            {
                // childMatrices holds one matrix per active child, in child order, so index
                // advances only for active children. Example: A active, B inactive, C active use
                // matrices 0 and 1. If a child's active state changes after capture, the pairing
                // shifts.
                int index = 0;
                for ( Puppet child : this.children)
                {
                    // only active children have a saved matrix
                    if ( child.hasView())
                    {
                        child.setMatrix(this.childMatrices.get(index));
                        index++;
                    }
                }
            }
        }
    }

}
