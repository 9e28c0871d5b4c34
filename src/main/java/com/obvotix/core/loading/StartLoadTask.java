package com.obvotix.core.loading;

import android.os.ConditionVariable;

import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.RangePair;

/**
 * Runs on the puppet's own task queue: loads the given range, then (through the manager's load
 * task) renders the puppet at slideTime and opens loadedSignal, which loadPuppetBlocking waits on.
 */
final class StartLoadTask implements Runnable
{
  final PuppetLoadManager manager;
  final DrawingPuppet2 puppet;
  final long slideTime;
  final RangePair range;
  final ConditionVariable loadedSignal;

  StartLoadTask( PuppetLoadManager manager, DrawingPuppet2 puppet, long slideTime, RangePair range,
      ConditionVariable loadedSignal )
  {
    this.manager = manager;
    this.puppet = puppet;
    this.slideTime = slideTime;
    this.range = range;
    this.loadedSignal = loadedSignal;
  }

  @Override
  public void run()
  {
    puppet.setVisibleRange( range, manager.createLoadTask( slideTime, puppet, loadedSignal ) );
  }
}
