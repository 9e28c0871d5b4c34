package com.obvotix.core.loading;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.interfaces.PuppetManager;

final class PuppetPostLoadTask implements Runnable
{
  // the parent load manager
  final PuppetLoadManager manager;
  // the puppet to load
  final DrawingPuppet2 puppet;
  // the on complete item
  final Runnable onComplete;
  // the puppet host listener
  final DrawingPuppetHost listener;
  
  // constructor - creates a new instance
  PuppetPostLoadTask( PuppetLoadManager manager, 
                          DrawingPuppet2 puppet, 
                          Runnable onComplete, 
                          DrawingPuppetHost listener )
  {
    this.manager = manager;
    this.puppet = puppet;
    this.onComplete = onComplete;
    this.listener = listener;
  }


  /**
   * The slide time is read when this task runs on the render queue, not when it was queued, and is
   * handed on to the callback given to loadRange.
   */
  @Override
  public void run()
  {
      CoreServices services = CoreServices.getInstance();
      // This local PuppetManager hides the load-manager field of the same name.
      PuppetManager manager = services.getSlideItem();
      // get the slide time
      long slideTime = manager.getCurrentFrame();
      // the task to run once the range is loaded
      PuppetCallbackTask task = new PuppetCallbackTask(this, slideTime);
      // load the listener's range
      puppet.setVisibleRange(listener.getSelection(), task );
  }
}
