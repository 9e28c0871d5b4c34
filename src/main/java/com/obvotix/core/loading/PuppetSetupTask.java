package com.obvotix.core.loading;

import android.os.ConditionVariable;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.RangePair;
import com.obvotix.core.recording.mcie2.trackmanagers.MCDrawingPuppetTrackManager;
import com.obvotix.core.interfaces.PuppetManager;

/**
 * forwardOnly is the enqueue's maxRenderOnce flag: true for attachPuppets batches, false for
 * runAfterLoad.
 */
final class PuppetSetupTask implements Runnable
{
  // the parent load manager
  final PuppetLoadManager manager;
  // the puppet to setup on
  final DrawingPuppet2 puppet;
  // the forward only flag
  final boolean forwardOnly;
  // the condition variable
  final ConditionVariable loadedSignal;
  
  // constructor - creates a new instance
  PuppetSetupTask( PuppetLoadManager manager, 
                          DrawingPuppet2 puppet,
                          boolean forwardOnly,
                          ConditionVariable loadedSignal )
  {
    this.manager = manager;
    this.puppet = puppet;
    this.forwardOnly = forwardOnly;
    this.loadedSignal = loadedSignal;
  }
  
  /**
   * The full range is used only when the task is not forward-only and the drawing track has at
   * least one subtrack. The track manager must be an MCDrawingPuppetTrackManager, or the cast
   * throws.
   */
  @Override
  public void run()
  {
    CoreServices services = CoreServices.getInstance( );
    // This local PuppetManager hides the load-manager field; this.manager below still refers to
    // the field.
    PuppetManager manager = services.getSlideItem( );
    // The slide duration, not the current time, is passed as the load time.
    long slideTime = manager.getDuration();
    // whether the drawing track has subtracks
    boolean hasSubtracks = ((MCDrawingPuppetTrackManager)puppet.getTrackManager() ).getMCDrawingTrack().getSubtracksCount() > 0;
    // use the full range unless forward only or without subtracks
    RangePair range = !this.forwardOnly && hasSubtracks ? puppet.fullSelection() : puppet.getSelection();
    // load the puppet, blocking until it is done
    this.manager.loadPuppetBlocking( slideTime, range, puppet, this.loadedSignal );
  }
}
