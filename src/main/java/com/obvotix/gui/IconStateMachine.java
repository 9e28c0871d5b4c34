/*
 * Keeps a list of views that subclasses look up by id to change their visibility; views must be
 * registered before any lookup.
 */
package com.obvotix.gui;

import android.view.View;

import java.util.ArrayList;

abstract public class  IconStateMachine
{
    protected ArrayList<View> actors =new ArrayList<View>();

    private Boolean containsActor(final View view)
    {
        return actors.contains(view);
    }

    /**
     * Adds the view only once; a repeat registration is ignored because contains compares with
     * equals.
     */
    public final void registerActor(final View actor)
    {
        if (!containsActor(actor))
        {
            actors.add(actor);
        }
    }


    /**
     * Linear scan that returns the first registered view with the id, or null when none matches;
     * callers that use the result directly then throw NullPointerException.
     */
    protected final View findActorById(int id)
    {
        View result=null;
        for (View actor : actors)
        {
            if (actor.getId()==id)
            {
                result=actor;
                break;
            }
        }
        if (result==null)
        {
            new Exception("Register actors for Icon state machine!!!");
        }
        return result;
    }

}
