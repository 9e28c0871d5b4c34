/*
 * Restores freehand transform state for a list of puppets, pairing each puppet that has a view and
 * is not in the background with one saved matrix. Its translation is mapped through that matrix,
 * and one scale read from the matrix's X axis is set on both axes.
 */
package com.obvotix.core.tools.undo;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.utility.MatrixUtils;

import java.util.ArrayList;

/**
 * The undo action for freehand transform changes.
 *
 */
public final class PuppetTransformRestoreUndo implements UndoAction
{
    private ArrayList<Puppet> puppets = null;
    /**
     * Holds one matrix per eligible puppet, in list order; skipped puppets take no entry.
     */
    private ArrayList<Matrix> matrices = null;

    /**
     * Constructor
     *
     *
     * @param puppets the puppet array
     * @param matrices the matrices to use for transform info
     */
    public PuppetTransformRestoreUndo( ArrayList<Puppet> puppets,
                                       ArrayList<Matrix> matrices)
    {
         this.puppets = puppets;
         this.matrices = matrices;
    }

    @Override
    public final void undo()
    {
        if (
                (this.puppets != null)
            )
        {
            int index = 0;
            for (Puppet puppet : this.puppets)
            {
                if (    ( puppet.hasView() )   &&
                        ( puppet.isBackground() == false ))
                {
                    Matrix m = this.matrices.get(index);
                    float scale = MatrixUtils.getEffectiveScaleX(m);
                    PointF point = MatrixUtils.mapPoint(m, new PointF(puppet.getTranslationX(), puppet.getTranslationY()));
                    puppet.setTranslationX(point.x);
                    puppet.setTranslationY(point.y);
                    // The X-derived scale is applied to both axes, so the two always end equal.
                    puppet.setScaleX(scale);
                    puppet.setScaleY(scale);
                    // Advancing only here keeps the matrices aligned: with puppets A (background),
                    // B, C, B uses entry 0 and C uses entry 1.
                    index++;
                }
            }
        }
    }

}
