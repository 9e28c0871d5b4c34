package com.obvotix.core.loading;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;

final class PuppetLoadTask implements Runnable
{
  // the parent load manager
  final PuppetLoadManager manager;
  // the puppet to load
  final DrawingPuppet2 puppet;
  
  // constructor - creates a new instance
  PuppetLoadTask( PuppetLoadManager manager, DrawingPuppet2 puppet )
  {
    this.manager = manager;
    this.puppet = puppet;
  }

  @Override
  public void run()
  {
     // No loading happens on the executor thread. The attach, the seek and the count all happen in
     // the posted PuppetInitTask.
     CoreServices.getInstance().post(new PuppetInitTask(this));
  }
}
