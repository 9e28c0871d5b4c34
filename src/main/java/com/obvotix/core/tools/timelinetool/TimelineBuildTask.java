package com.obvotix.core.tools.timelinetool;

import java.util.Map;

/**
 * 
 * Helper class used by MediaTimelineBuilder encapsulating logic of executing asynchronous build 
 * of MediaTimelineBuilder 
 *
 */

final class TimelineBuildTask implements Runnable {
  
  final MediaTimelineBuilder owner;
  final Map puppets;
  final TimelineCallback    listener;
  
  TimelineBuildTask(MediaTimelineBuilder owner, Map puppets, TimelineCallback listener) {
    this.owner = owner;
    this.puppets = puppets;
    this.listener = listener;
  }
  
  @Override
  public final void run() {
    // Runs on the task's own thread. The listener gets the builder's live list, which the next
    // build or clear() empties.
    owner.buildFromPuppets(puppets);
    if(listener != null) {
      listener.onSegmentsReady(owner.segments);
    }
  }
}
