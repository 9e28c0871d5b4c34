package com.obvotix.core.loading;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;

final class PuppetInitTask implements Runnable
{
  final PuppetLoadTask parentTask;
    
  PuppetInitTask(PuppetLoadTask puppetLoadTask)
  {
    this.parentTask = puppetLoadTask;
  }
  
  @Override
  public void run()
  {
    // first attach the view
    parentTask.puppet.prepareRender();
    // Views are attached before seeking, and the puppet is counted only after its seek. So the
    // finish notification cannot come before this seek.
    CoreServices services = CoreServices.getInstance();
    PuppetManager manager = services.getSlideItem();
    // get the slide time
    long slideTime = manager.getCurrentFrame();
    // load to the current slide time
    parentTask.puppet.getRenderController().updateRenderState(slideTime, false);
    // count the puppet as loaded
    parentTask.manager.onPuppetLoaded( );
  }
}
