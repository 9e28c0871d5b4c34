package com.obvotix.core.loading;

import android.view.View;

import com.obvotix.core.puppets.Puppet;

/*
 * makes an INVISIBLE puppet VISIBLE and adds it to the manager's list
 */
final class PuppetAddTask implements Runnable
{
  // the parent load manager
  final PuppetLoadManager manager;
  // the puppet to add
  final Puppet puppet;
  
  // constructor - creates a new instance
  PuppetAddTask(PuppetLoadManager manager, Puppet puppet)
  {
    this.manager = manager;
    this.puppet = puppet;
  }

  @Override
  public void run()
  {
    // Only INVISIBLE puppets are made VISIBLE and recorded, so puppetList holds just these.
    // This runs on the main thread.
    if ( puppet.getVisibility( ) == View.INVISIBLE )
    {
      puppet.setVisibility( View.VISIBLE );
      // add to our list
      manager.puppetList.add( puppet );
    }
  }
}
