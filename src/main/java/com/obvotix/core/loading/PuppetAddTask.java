package com.obvotix.core.loading;

import com.obvotix.core.puppets.Puppet;

/*
 * resets a puppet in state 4 to state 0 and adds it to the manager's list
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
    // Only puppets in state 4 are reset and recorded, so puppetList holds just these. This runs on
    // the main thread.
    if ( puppet.getVisibility( ) == 4 )
    {
      puppet.setVisibility( 0 );
      // add to our list
      manager.puppetList.add( puppet );
    }
  }
}
