package com.obvotix.core.loading;

import com.obvotix.core.puppets.drawing.DrawingPuppet2;

final class PuppetCallbackTask implements Runnable
{
  // parent task
  final PuppetPostLoadTask parent;
  // the load time
  final long loadTime;

  PuppetCallbackTask(PuppetPostLoadTask parentTask, long loadTime)
  {
    this.parent = parentTask;
    this.loadTime = loadTime;
  }

  @Override
  public void run()
  {
    // The open task gets a null signal and runs synchronously on this thread. onComplete, which is
    // null when the reload came from PuppetDisableTask, runs only after it returns.
    DrawingPuppet2 thePuppet = this.parent.puppet;
    // create the load task
    Runnable loadAction = parent.manager.createLoadTask( loadTime, thePuppet, null );
    // run it on this thread
    loadAction.run( );
    // notify if not null
    if( parent.onComplete != null )
      parent.onComplete.run( );
  }
}
