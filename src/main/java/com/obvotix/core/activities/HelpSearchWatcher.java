package com.obvotix.core.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class HelpSearchWatcher implements TextWatcher {

    final UserHelpActivity activity;
    
    HelpSearchWatcher(UserHelpActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void afterTextChanged(Editable editable)
    {
    }
    
    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
    
    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Non-empty text is highlighted, then the search bar switches to navigation mode.
        if (charsequence.length() > 0)
        {
            activity.highlightOccurrences(charsequence.toString());
            activity.showHighlightNavigation();
            return;
        }
        // Clearing the field only removes the highlights; afterTextChanged and beforeTextChanged do
        // nothing.
        if (charsequence.length() == 0)
        {
            activity.removeHighlights();
            return;
        }
    }
}
