package com.obvotix.core.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class HelpSearchWatcher implements TextWatcher {

    final UserHelpActivity activity;
    
    HelpSearchWatcher(UserHelpActivity userhelpactivity)
    {
        activity = userhelpactivity;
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
        // Non-empty text is passed to access$8200, then access$8500 runs.
        if (charsequence.length() > 0)
        {
            UserHelpActivity.access$8200(activity, charsequence.toString());
            UserHelpActivity.access$8500(activity);
            return;
        }
        // Clearing the field runs access$8600 only; afterTextChanged and beforeTextChanged do
        // nothing.
        if (charsequence.length() == 0)
        {
            UserHelpActivity.access$8600(activity);
            return;
        }
    }
}
