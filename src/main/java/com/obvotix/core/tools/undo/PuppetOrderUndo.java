package com.obvotix.core.tools.undo;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.Puppet;

import java.util.ArrayList;

/**
 * The undo action for z-order moves.
 *
 */
public final class PuppetOrderUndo implements UndoAction
{

    private ArrayList<Integer> indices = null;
    private ArrayList<Puppet> puppets = null;

    /**
     * The constructor
     *
     * @param indices the former order indices
     * @param puppets the puppets to reorder
     */
    public PuppetOrderUndo(ArrayList<Integer> indices, ArrayList<Puppet> puppets)
    {
        this.indices = indices;
        this.puppets = puppets;
    }

    @Override
    public final void undo()
    {
        if (
                ( this.indices != null )
            &&  ( this.puppets != null )
            )
        {
            // indices pairs with puppets by position, so puppet i gets indices[i]. indices needs
            // at least as many entries as puppets.
            int index = 0;
            for (Puppet puppet : puppets)
            {
                puppet.setZPosition(this.indices.get(index), true);
                index++;
            }
        }
        // The slide layout is refreshed even when nothing was reordered.
        CoreServices.getInstance().getSlideItem().invalidateSlide();
    }


}
