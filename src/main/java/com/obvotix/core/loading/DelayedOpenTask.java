package com.obvotix.core.loading;

import android.os.ConditionVariable;

import com.obvotix.core.puppets.drawing.DrawingPuppet2;

/**
 * Runs once a puppet's range is loaded: seeks the puppet to the load time and then opens the
 * signal a blocked loader waits on (the signal may be null when nobody waits).
 */
final class DelayedOpenTask implements Runnable
{
  final PuppetLoadManager manager;
  final DrawingPuppet2 puppet;
  final long time;
  final ConditionVariable loadedSignal;

  DelayedOpenTask( PuppetLoadManager manager, DrawingPuppet2 puppet, long time, ConditionVariable loadedSignal )
  {
    this.manager = manager;
    this.puppet = puppet;
    this.time = time;
    this.loadedSignal = loadedSignal;
  }

  @Override
  public void run()
  {
    puppet.getRenderController().updateRenderState( time, false );
    if ( loadedSignal != null )
      loadedSignal.open();
  }
}
