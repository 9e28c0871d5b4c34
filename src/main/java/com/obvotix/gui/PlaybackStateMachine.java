/*
 * Switches the play and pause buttons between two visual states, tracking the state in a static
 * field that every instance shares and each constructor resets to Play. setState takes a
 * PlaybackAction and flips the state only when the current state matches what that action expects.
 * The show methods then swap which button is visible, so play_button and pause_button must be
 * registered as actors first.
 */
package com.obvotix.gui;

import android.view.View;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

public final class PlaybackStateMachine extends IconStateMachine
{
    public PlaybackStateMachine()
    {
        currentState=PlaybackAction.Play;
    }

    /**
     * Because the field is static, constructing a new instance resets the state seen by every
     * existing instance.
     */
    private static PlaybackAction currentState=null;

    /**
     * Example: from Play, setState(Play) moves to Pause and shows the pause button, and a second
     * setState(Play) does nothing because the state is now Pause. Record toggles between Play and
     * Pause and also moves Select to Pause. A null argument makes the switch throw
     * NullPointerException.
     */
    public final void setState(final PlaybackAction state)
    {
        switch (state)
        {
            case Pause:
                if (currentState==PlaybackAction.Pause)
                {
                    currentState=PlaybackAction.Play;
                    showPlayState();
                }
                break;
            case Play:
                if (currentState==PlaybackAction.Play)
                {
                   currentState=PlaybackAction.Pause;
                   showPauseState();
                }
                break;
            case Record:
                if (currentState==PlaybackAction.Select)
                {
                    currentState=PlaybackAction.Pause;
                    showPauseState();
                }
                else if (currentState==PlaybackAction.Pause)
                {
                    currentState=PlaybackAction.Play;
                    showPlayState();
                }
                else if (currentState==PlaybackAction.Play)
                {
                    currentState=PlaybackAction.Pause;
                    showPauseState();
                }
                break;
        }
    }


    /**
     * Same transitions as setState, but callable only from inside this class.
     */
    private void applyState(final PlaybackAction state)
    {
        switch (state)
        {
            case Pause:
                if (currentState==PlaybackAction.Pause)
                {
                    currentState=PlaybackAction.Play;
                    showPlayState();
                }
                break;
            case Play:
                if (currentState==PlaybackAction.Play)
                {
                    currentState=PlaybackAction.Pause;
                    showPauseState();
                }
                break;
            case Record:
                if (currentState==PlaybackAction.Select)
                {
                    currentState=PlaybackAction.Pause;
                    showPauseState();
                }
                else if (currentState==PlaybackAction.Pause)
                {
                    currentState=PlaybackAction.Play;
                    showPlayState();
                }
                else if (currentState==PlaybackAction.Play)
                {
                    currentState=PlaybackAction.Pause;
                    showPauseState();
                }
                break;
        }
    }

    /**
     * On tablets the play button becomes INVISIBLE and keeps its space; on other devices GONE
     * removes it from the layout.
     */
    private void showPauseState()
    {

        if (DeviceUtils.isTablet())
        {
            findActorById(R.id.play_button).setVisibility(View.INVISIBLE);
        }
        else
        {
            findActorById(R.id.play_button).setVisibility(View.GONE);
        }
        findActorById(R.id.pause_button).setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of showPauseState, with the roles of the play and pause buttons swapped.
     */
    private void showPlayState()
    {
        findActorById(R.id.play_button).setVisibility(View.VISIBLE);

        if (DeviceUtils.isTablet())
        {
            findActorById(R.id.pause_button).setVisibility(View.INVISIBLE);
        }
        else
        {
            findActorById(R.id.pause_button).setVisibility(View.GONE);
        }
    }

}
