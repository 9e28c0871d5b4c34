package com.obvotix.core.loading;

import com.obvotix.core.puppets.drawing.DrawingPuppet2;

/**
 * Main-thread half of a load: puts the puppet's views back into the slide.
 */
final class ReattachViewTask implements Runnable
{
  final PuppetLoadManager manager;
  final DrawingPuppet2 puppet;

  ReattachViewTask( PuppetLoadManager manager, DrawingPuppet2 puppet )
  {
    this.manager = manager;
    this.puppet = puppet;
  }

  @Override
  public void run()
  {
    puppet.prepareRender();
  }
}
