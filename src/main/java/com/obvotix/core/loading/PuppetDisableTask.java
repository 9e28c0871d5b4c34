package com.obvotix.core.loading;

import com.obvotix.core.puppets.drawing.DrawingPuppetHost;

final class PuppetDisableTask implements Runnable
{
  // the parent load manager
  final PuppetLoadManager manager;
  // the puppet host to reload
  final DrawingPuppetHost listener;

  // constructor - creates a new instance
  PuppetDisableTask( PuppetLoadManager manager, 
                          DrawingPuppetHost listener )
  {
    this.manager = manager;
    this.listener = listener;
  }
  
  /**
   * Passes no callback, so nothing is notified after the reload, and puppets that are not ready
   * are skipped.
   */
  @Override
  public void run()
  {
    // enable if able
    manager.enableIfAble( listener, null );
  }
}
