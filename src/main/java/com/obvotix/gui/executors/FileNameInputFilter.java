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
    public final CharSequence filter(CharSequence charsequence, int i, int j, Spanned spanned, int k, int l)
    {
        // Only the inserted range [i, j) is scanned. Typing "/" returns "", which drops the
        // keystroke. Typing "a" is kept. An empty range, as on deletion, returns "", which leaves
        // the deletion unchanged.
        int i1 = i;
        do
        {
            if (i1 >= j)
            {
                return "";
            }
            if (!Character.isLetterOrDigit(charsequence.charAt(i1)) && charsequence.charAt(i1) != '_' && charsequence.charAt(i1) != '-' && charsequence.charAt(i1) != ' ')
            {
            	i1++;
            }
            else
            {
                return charsequence;
            }
        } while (true);
    }
}
