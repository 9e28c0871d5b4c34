package com.obvotix.core.tools.undo;

import com.obvotix.core.CoreServices;
import com.obvotix.core.ToolType;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.UndoHandler;
import com.obvotix.core.puppets.drawing.RangePair;
import com.obvotix.core.utility.ExplainFiles;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 *
 * The Undo Manager used for handling undo actions.
 * The conceptual method for Undo is that actions that
 * require undo get pushed on the stack. When the main
 * undo button is pressed, the top item on the stack
 * is removed and processed.
 *
 */
public final class UndoManager
{

    /**
     * Single shared instance, created on the first call to getInstance.
     */
    private static UndoManager instance = null;

    // The stack of undo actions
    private ArrayList<UndoAction> undoStack = null;


    /**
     * Returns the shared manager, creating it on first use.
     */
    public static UndoManager getInstance()
    {
        if ( instance == null)
        {
            instance = new UndoManager();
        }

        return instance;
    }


    /**
     * Constructor
     *
     */
    UndoManager()
    {
        // Index 0 is the top of the stack. push inserts at the front, so older actions sit at
        // higher indices.
        undoStack = new ArrayList<UndoAction>();
    }


    /**
     * invoked to process an undo when there is one available
     *
     */
    public final boolean undo()
    {
    	// Returns true only when an action was undone and removed. An empty stack, no project
    	// service, a skipped root puppet undo with nothing beneath it, or a locked drawing all
    	// return false.
    	boolean success = false;

        if ( undoStack.size() > 0)
        {
            UndoAction action = null;

            ProjectService projectService = CoreServices.getInstance().getProjectService();
            if (projectService != null)
            {

                boolean isDrawing = false;
                ProjectService currentTool = CoreServices.getInstance().getProjectService();
                if ( (currentTool != null && ( currentTool.getToolType() == ToolType.DrawingTool) )||
                		currentTool.getToolType() == ToolType.ErasingTool)
                {
                    isDrawing = true; // we're in a drawing tool
                }


                if ( undoStack.size() > 0)
                {
                    action = undoStack.get(0); // peek at the top item
                }


                // while drawing, a root puppet undo on top of the stack
                // is skipped in favour of the next item
                if (    (action != null)
                    &&  (isDrawing == true)
                    &&  (action instanceof RootPuppetUndo)
                    )
                {
                    // if there's only one item, there's nothing further we can undo
                    if ( undoStack.size() > 1)
                    {
                        // The root puppet undo stays on the stack. Only the item beneath it is
                        // undone, and remove(action) below takes out that item rather than index
                        // 0.
                        action = undoStack.get(1);
                    }
                    else
                    {
                        action = null;
                    }
                }


                if ( action != null )
                {

                    getUndoActionHandler();

                    	//
                        // Whatever undo action needs to be applied,
                        // invoke undo on it; it is the action's
                        // responsibility to decide if its undo is
                        // completed.
                        //

                        boolean undoLocked = false;

                        // In explain mode the drawing lock is not checked, so undo proceeds even
                        // on a locked drawing.
                        if (!ExplainFiles.isExplainMode())
                        {
                            // undo is blocked while drawing on a locked drawing
                            ProjectService undoCurrentTool = CoreServices.getInstance().getProjectService();
                            if (
                                    (undoCurrentTool.getToolType() == ToolType.DrawingTool)
                                ||  (undoCurrentTool.getToolType() == ToolType.ErasingTool)
                                )
                            {

                                if (undoCurrentTool.getPuppetManager().findOpenGLPuppet().isLocked())
                                {
                                    undoLocked = true;
                                }
                            }
                        }

                        if ( undoLocked != true )
                        {
                            // The action runs first and is then removed by object, not by index,
                            // because the chosen item may be at index 1.
                            action.undo();

                            undoStack.remove(action);

                            PuppetManager manager = projectService.getPuppetManager();

                            if ( manager != null)
                            {
                                // Every successful undo redraws the slide, whatever the type of
                                // the action.
                                manager.invalidateSlide();
                            }

                            success = true;
                        }
                    }
                }
            }

        return success;
    }


    /**
     * Picks the same item undo() would: the top one, or the one beneath a root puppet undo while a
     * drawing or erasing tool is active. Returns null when nothing qualifies. Nothing is removed.
     */
    private UndoAction peekUndoAction()
    {
        UndoAction action = null;
        
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        
        boolean isDrawing = false;
        if (    (   (projectService != null)
                    &&  (projectService.getToolType() == ToolType.DrawingTool)
                )
            ||  (projectService.getToolType() == ToolType.ErasingTool)
            )
        {
            isDrawing = true; // we're in a drawing tool
        }


         if ( undoStack.size() > 0)
         {
             action = this.undoStack.get(0); // peek at the top item
         }

        // while drawing, a root puppet undo on top of the stack
        // is skipped in favour of the next item
        if (    (action != null)
            &&  (isDrawing == true)
            &&  (action instanceof RootPuppetUndo)
            )
        {
            // if there's only one item, there's nothing further we can undo
            if ( this.undoStack.size() > 1)
            {
                action = this.undoStack.get(1);
            }
            else
            {
                action = null;
            }
        }


        return action;
    }
    private static ProjectService getCurrentTool()
    {
        ProjectService currentTool = null;


        currentTool = CoreServices.getInstance().getProjectService();
        return currentTool;
    }

    /**
     * invoked to add an undo item to the stack
     *
     * @param action the action to do undo on
     */
    public final void push(UndoAction action)
    {
        // With no project service the action is dropped. Otherwise every action, of any type, goes
        // to the top at index 0.
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        
        if (projectService != null)
        {
            if (action instanceof DrawingToolUndo)
            {
                if ((projectService == null) || !projectService.isBusy())
                {
                    undoStack.add(0, action);
                }
                else
                {
                    undoStack.add(0, action);
                }
            }
            else
            {
                undoStack.add(0, action);
            }
        }
    }


    /**
     * Invoked to drop the drawing tool undos on top of the stack.
     *
     */
    public final void clearDrawingUndos()
    {
        // Only the unbroken run of drawing tool undos at the top is removed. The first other
        // action stops the scan, so drawing undos further down are kept. Example: [Draw, Draw,
        // Matrix, Draw] becomes [Matrix, Draw].
        ListIterator<UndoAction> listIterator = undoStack.listIterator();
        while (listIterator.hasNext())
        {
            UndoAction action = listIterator.next();
            if (action instanceof DrawingToolUndo)
            {
                listIterator.remove();
            }
            else
            {
                break;
            }
        }
    }

    /**
     * Invokes to clear all undos.
     *
     */
    public final void clear()
    {
        if ( undoStack != null)
        {
            undoStack.clear();
        }
    }


    /**
     * invoked to remove the top puppet undo
     * (used in cases where a confirmation
     * deletion was cancelled)
     */
    public final void removeTopPuppetUndo()
    {
        // Nothing is removed unless the top entry is a puppet keyframe undo, so any other action
        // pushed since then stays.
        if  (       ( this.undoStack != null)
                &&  ( this.undoStack.size() > 0 )
                &&  (   this.undoStack.get(0) instanceof PuppetKeyframeUndo
                    )
            )
        {
            this.undoStack.remove(0);
        }
    }

    /**
     * invoked after an empty drawing layer was taken off the slide
     * (Slide.confirmRemoval): the undo of its creation on top of the
     * stack has nothing left to take back, so it is dropped
     */
    public final void notifyChanged()
    {
        if  (       ( this.undoStack != null)
                &&  ( this.undoStack.size() > 0 )
                &&  ( this.undoStack.get(0) instanceof RootPuppetUndo )
            )
        {
            this.undoStack.remove(0);
        }
    }

    /**
     * invoked to remove top item
     *
     */
    public final void removeTop()
    {
        // An empty stack is a no-op.
        if  (       ( this.undoStack != null)
                &&  ( this.undoStack.size() > 0 )
            )
        {
            this.undoStack.remove(0);
        }
    }

    private static UndoHandler getUndoActionHandler()
    {
        return (UndoHandler)HandlerFactory.createHandler(HandlerType.UndoAction);
    }

    /**
     * invoked to remove the stroke undos on top of the stack whose
     * length is not shorter than the specified stroke length.
     *
     * @param strokeThreshold the stroke to compare the lengths with
     */
    public final void removeStrokeUndosNotShorterThan(RangePair strokeThreshold)
    {
        if  (       (   this.undoStack != null)
                &&  (   this.undoStack.size() > 0
                    )
            )
        {
            RangePair compare = null;
            // Scans from the top through the run of stroke undos. Those whose first range length
            // is at least the threshold's are removed, and shorter ones stay while the scan
            // continues. The first non-stroke action ends the scan. Example: threshold 10 with
            // lengths 12, 5, 10 and then a matrix undo removes 12 and 10 and keeps 5.
            ListIterator<UndoAction> listIterator = this.undoStack.listIterator();
            while (listIterator.hasNext())
            {
                UndoAction action = listIterator.next();
                if ( action instanceof StrokeUndo)
                {
                    StrokeUndo strokeUndo = (StrokeUndo)action;
                    compare = strokeUndo.stroke;
                    // Only firstRange lengths are compared; the second range plays no part.
                    if ( compare.firstRange.mLength >= strokeThreshold.firstRange.mLength)
                    {
                        listIterator.remove();
                    }
                }
                else
                {
                    break;
                }
            }
        }
    }

    /**
     * invoked to clear all undo actions
     *
     */
    public final void clearAll()
    {
        // Same effect as clear().
        if  (       ( this.undoStack != null) )
        {
            this.undoStack.clear();
        }

    }

}
