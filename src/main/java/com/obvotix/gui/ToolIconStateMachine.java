/*
 * Swaps the eraser and delete tool buttons according to a ToolMode held in a static field, which
 * all instances share and each constructor resets to Select. Draw is reached from Select or Draw
 * and shows the eraser; Select is reached only from Draw and shows the delete button.
 */
package com.obvotix.gui;

import android.view.View;

import com.obvotix.explaineverything.R;

public final class ToolIconStateMachine extends IconStateMachine
{
    private static ToolMode currentMode=null;

    public ToolIconStateMachine()
    {
        currentMode=ToolMode.Select;
    }

    /**
     * Delete, or Select while already in Select, changes nothing. Both buttons must be registered
     * actors, or the lookup returns null and setVisibility throws.
     */
    public final void setMode(final ToolMode mode)
    {
        switch (mode)
        {
            case Draw:
                if (currentMode==ToolMode.Select || currentMode==ToolMode.Draw)
                {
                    currentMode=ToolMode.Draw;
                    findActorById(R.id.eraser_tool_button).setVisibility(View.VISIBLE);
                    findActorById(R.id.delete_tool_button).setVisibility(View.GONE);
                }
                break;
            case Select:
                if (currentMode==ToolMode.Draw)
                {
                    currentMode=ToolMode.Select;
                    findActorById(R.id.eraser_tool_button).setVisibility(View.GONE);
                    findActorById(R.id.delete_tool_button).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Same transitions as setMode, but it does the view changes through the two helper methods
     * below.
     */
    private void applyMode(final ToolMode mode)
    {
        switch (mode)
        {
            case Draw:
                if (currentMode==ToolMode.Select || currentMode==ToolMode.Draw)
                {
                    currentMode=ToolMode.Draw;
                    showEraserHideDelete();
                }
                break;

            case Select:
                if (currentMode==ToolMode.Draw)
                {
                    currentMode=ToolMode.Select;
                    showDeleteHideEraser();
                }
        }
    }

    private void showEraserHideDelete()
    {
        findActorById(R.id.eraser_tool_button).setVisibility(View.VISIBLE);
        findActorById(R.id.delete_tool_button).setVisibility(View.GONE);
    }


    private void showDeleteHideEraser()
    {
        findActorById(R.id.eraser_tool_button).setVisibility(View.GONE);
        findActorById(R.id.delete_tool_button).setVisibility(View.VISIBLE);
    }
}
