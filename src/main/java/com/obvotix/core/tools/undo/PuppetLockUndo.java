package com.obvotix.core.tools.undo;

import com.obvotix.core.puppets.Puppet;

import java.util.ArrayList;

/**
 * The undo action for moving a puppet (or its group) to the background.
 *
 */
public final class PuppetLockUndo implements UndoAction
{
	 private PuppetOrderUndo callback  = null;
     private Puppet puppet = null;
     /**
      * The constructor always sets this to true.
      */
     private boolean isUndo = false;


     /**
      * The constructor
      *
      * @param callback a callback to invoke
      * @param puppet the puppet to track for undo
      */
     public PuppetLockUndo(PuppetOrderUndo callback, Puppet puppet)
     { 	
         this.callback = callback;
         this.puppet = puppet;
         this.isUndo = true;

     }

     @Override
     public final void undo()
     {
        if ( this.puppet != null)
        {
             // The background is cleared before the order callback runs. The callback is called
             // without a null check, so it must be set.
             if (this.isUndo == true)
             {
                // get the parent
                Puppet parent = puppet.getParent();
                // With a parent, every group member and the parent leave the background, not only
                // this puppet.
                if (parent != null)
                {
                    // if we have a parent, it implies that
                    // we're in a grouping. In this case, all
                    // members and the parent leave the background
                    ArrayList<Puppet> children = parent.getChildren();
                    for (Puppet child : children)
                    {
                        child.setBackground(false);
                    }
                    // now the parent
                    parent.setBackground(false);
                }
                else
                {
                	  // no parent, just this puppet
                   puppet.setBackground(false);
                }

                // restore the former order
                this.callback.undo();
             }
             else
             {
            		// Mirror of the branch above: the puppet or its whole group goes to the
            		// background, and no order is restored.
            		Puppet parent = puppet.getParent();
            		if (parent != null)
              		{
	            		// if we have a parent, it implies that
                        // we're in a grouping. In this case, all
                        // members and the parent go to the background
                        ArrayList<Puppet> children = parent.getChildren();
                        for (Puppet child : children)
                        {
                            child.setBackground(true);
                        }
                        // now the parent
                        parent.setBackground(true);
                		}
                    else
                    {
                		 // no parent, just this puppet
                		 puppet.setBackground(true);
                    }
             }
         }

   }
}
