/*
 * A Runnable that tears down a CreateProjectDialog. It clears the root view's background, has the
 * dialog drop its references through clearViews, and then dismisses it.
 */
package com.obvotix.smartphones.dialogs;

import com.obvotix.explaineverything.R;

final class BackgroundDismisser implements Runnable
{
    final CreateProjectDialog dialog;
    
    BackgroundDismisser(final CreateProjectDialog dialog) {
    	
    	
        this.dialog = dialog;
        
        
    }
    
    @Override
    public final void run() {
    	
    	
    	
        this.dialog.findViewById(R.id.root).setBackground(null);
        
        
        
        this.dialog.clearViews();
        
        
        
        this.dialog.dismiss();
        
        
        
    }
}
