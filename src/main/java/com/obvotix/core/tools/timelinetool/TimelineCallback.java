package com.obvotix.core.tools.timelinetool;

import java.util.List;

/**
 * 
 * Notified when a timeline builder has finished building its segments
 */
public interface TimelineCallback {

  /**
   * The list is the builder's own and is emptied by its next build or clear().
   */
  public void onSegmentsReady(List<TimelineItem> segments);   

}
