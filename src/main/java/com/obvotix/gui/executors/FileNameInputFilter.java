package com.obvotix.gui.executors;

import android.text.InputFilter;
import android.text.Spanned;

final class FileNameInputFilter implements InputFilter
{
    final SaveProjectPopup owner;

    FileNameInputFilter(SaveProjectPopup saveprojectpopup)
    {
        owner = saveprojectpopup;
    }

    // Keeps the input if it contains a letter, digit, '_', '-' or space; drops it otherwise
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // Only the inserted range [start, end) is scanned. Typing "/" returns "", which drops the
        // keystroke. Typing "a" is kept. An empty range, as on deletion, returns "", which leaves
        // the deletion unchanged.
        int index = start;
        do
        {
            if (index >= end)
            {
                return "";
            }
            if (!Character.isLetterOrDigit(source.charAt(index)) && source.charAt(index) != '_' && source.charAt(index) != '-' && source.charAt(index) != ' ')
            {
            	index++;
            }
            else
            {
                return source;
            }
        } while (true);
    }
}
