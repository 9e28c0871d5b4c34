package com.obvotix.core.loading;

import android.os.ConditionVariable;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;

/**
 * Executor task for a puppet rendered with OpenGL: loads its range at the slide's current time and
 * blocks until the puppet reports it loaded.
 */
final class LoadPuppetTask implements Runnable
{
  final PuppetLoadManager manager;
  final DrawingPuppetHost puppet;
  final ConditionVariable loadedSignal;

  LoadPuppetTask( PuppetLoadManager manager, DrawingPuppetHost puppet, ConditionVariable loadedSignal )
  {
    this.manager = manager;
    this.puppet = puppet;
    this.loadedSignal = loadedSignal;
  }

  @Override
  public void run()
  {
    DrawingPuppet2 drawingPuppet = (DrawingPuppet2) puppet;
    long slideTime = CoreServices.getInstance().getSlideItem().getCurrentFrame();
    manager.loadPuppetBlocking( slideTime, drawingPuppet.getSelection(), drawingPuppet, loadedSignal );
  }
}
