package com.obvotix.core.loading;

import android.os.ConditionVariable;

import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.RangePair;

/**
 * Queues the load of a puppet's range at slideTime on the puppet's task queue; the signal opens
 * when it is done.
 */
final class PostLoadTask implements Runnable
{
  final PuppetLoadManager manager;
  final long slideTime;
  final DrawingPuppet2 puppet;
  final ConditionVariable loadedSignal;
  final RangePair range;

  PostLoadTask( PuppetLoadManager manager, long slideTime, DrawingPuppet2 puppet, ConditionVariable loadedSignal,
      RangePair range )
  {
    this.manager = manager;
    this.slideTime = slideTime;
    this.puppet = puppet;
    this.loadedSignal = loadedSignal;
    this.range = range;
  }

  @Override
  public void run()
  {
    puppet.queueAction( new StartLoadTask( manager, puppet, slideTime, range, loadedSignal ) );
  }
}
