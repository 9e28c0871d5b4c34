/*
 * A Runnable that dismisses an InsertObjectDialog; animateOut queues it to run after the slide-out
 * animation.
 */
package com.obvotix.smartphones.dialogs;

final class InsertObjectDismisser implements Runnable
{
    final InsertObjectDialog dialog;
    
    InsertObjectDismisser(final InsertObjectDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void run()
    {
    	
        this.dialog.dismiss();
        
        
    }
}
