/*
 * Turns a map of puppets keyed by class into timeline items kept in segments. Drawing puppets
 * (DrawingPuppet2 first, then DrawingPuppet) yield draw-tool ranges, joining strokes whose gap is
 * at most MERGE_GAP frames. Video puppets yield short play, record or pause icons at the edges of
 * their multimedia subtracks. buildFromPuppets clears segments before adding anything, so each
 * call replaces the previous result, and within a build all drawing items come before video items.
 * The list is read afterwards by the caller, or handed to a TimelineCallback by TimelineBuildTask.
 */
package com.obvotix.core.tools.timelinetool;

import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.puppets.drawing.MCLineType;
import com.obvotix.core.puppets.drawing.StrokePath;
import com.obvotix.core.recording.mcie2.trackmanagers.MCDrawingPuppetTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.MCVideoPuppetTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCIFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaState;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.utility.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * MediaTimelineBuilder
 * This class builds interactive timeline segments that correspond to DrawingPuppet and VideoPuppet 
 * MCIE2 track data records from the given map of puppets. Public interface allows to build segments 
 * synchronously.
 *
 */
public final class MediaTimelineBuilder {

  //*************************************************************************
  //*** protected properties
  
  protected TimelineCallback listener = null;
  
  //* current position for which the segments are built
  protected long position = 0;
  
  //*************************************************************************
  //*** private properties
  
  private static final int MERGE_GAP = 10;
  /**
   * Width in frames of a video state icon. An icon that would run past its subtrack's end, or into
   * the next subtrack, is moved left by this amount, e.g. an end icon at 150–165 becomes 135–150.
   */
  private static final int EDGE_PADDING = 15;
  
  //*************************************************************************
  //*** protected properties
  
  protected final ArrayList<TimelineItem> segments = 
                                             new ArrayList<TimelineItem>();
  
  //*************************************************************************
  //*** public methods
      
  public final void buildFromPuppets(Map<Class<? extends Puppet>,List<Puppet>> puppets) {
    
    // Earlier results are dropped here, so segments reflects only this call's puppets.
    segments.clear();
    
    // The DrawingPuppet2 list is copied into a new list so that appending the DrawingPuppet
    // entries leaves the map's own list unchanged. The map must hold a list for DrawingPuppet2,
    // DrawingPuppet and VideoPuppet, since each is used without a null check.
    List puppetsList = new ArrayList(puppets.get(DrawingPuppet2.class));
    puppetsList.addAll(puppets.get(DrawingPuppet.class));
    
    for (Puppet puppet : (List<Puppet>)puppetsList) {
      // Each drawing puppet must implement DrawingPuppetHost, or the cast throws
      // ClassCastException.
      addDrawingSegments((DrawingPuppetHost)puppet);
    }
    
    for (Puppet puppet : puppets.get(VideoPuppet.class)) {
      addVideoSegments((VideoPuppet)puppet);
    }
  }
  
  //*************************************************************************
  //*** private methods    
  
  private void addDrawingSegments(DrawingPuppetHost puppet) {
    
    // The puppet's track manager must be an MCDrawingPuppetTrackManager for this cast to succeed.
    MCDrawingPuppetTrackManager trackManagaer = (MCDrawingPuppetTrackManager) puppet.getTrackManager();      
    MCITrack drawingTrack = trackManagaer.getMCDrawingTrack();
    // A missing drawing track, or one with no subtracks, adds nothing for this puppet.
    if (drawingTrack == null) {
      return;
    } else if(drawingTrack.getSubtracksCount() == 0) {
      return;
    }
    int i;
    MCSubtrack trackCurrent = null, trackPrev = null;
    // Subtracks that are null or have no range are skipped without touching trackPrev, so the gap
    // is measured from the end of the last subtrack actually used.
    for(i = 0; i < drawingTrack.getSubtracksCount(); i++) {
      trackCurrent = drawingTrack.getSubtrack(i);
      if(trackCurrent != null && trackCurrent.mRange != null) {

        // A new segment starts when there is no previous subtrack or the gap exceeds MERGE_GAP.
        // For example, a previous subtrack at 100 with length 20 ends at 120, so a subtrack at 128
        // (gap 8) extends the last segment, while one at 135 (gap 15) starts a new one.
        if(trackPrev == null || 
              (trackCurrent.mRange.mLocation - (trackPrev.mRange.mLocation + trackPrev.mRange.mLength)) > MERGE_GAP ) {
          
          // The stroke at the subtrack's first frame supplies the colour. Without a stroke, no
          // segment is made and trackPrev is left unchanged.
          StrokePath stroke = puppet.getLineAtFrame(trackCurrent.mRange.mLocation);
          if(stroke == null) {
            continue;
          }
          
          int color = stroke.color;
          if(stroke.type.equals(MCLineType.MCLineTypeEraser)) {
            // Eraser strokes are shown with android.R.color.transparent in place of their stroke
            // colour.
            color = android.R.color.transparent;
          }
          
          // The segment spans from the subtrack's location to location plus length.
          TimelineItem segment = new IndexedTimeRange(GraphicIconType.eGrapgicIconType_DrawTool, 
                                     trackCurrent.mRange.mLocation,
                                     trackCurrent.mRange.mLocation + trackCurrent.mRange.mLength, color);
            segments.add(segment);
            
        } else { //* short pause after the previous stroke: extend the last segment
          
          // The last item is the one this puppet's loop most recently created, because trackPrev
          // only becomes non-null after a segment has been added.
          if(segments.size() > 0 ) {
            TimelineItem segment = segments.get(segments.size() - 1);
            if(segment != null) {
              // Only the end moves; the joined segment keeps the start of the first stroke in the
              // run.
              segment.setEndFrame(trackCurrent.mRange.mLocation + trackCurrent.mRange.mLength);
            }
          }
        }
        trackPrev = trackCurrent;
      }
    }
  }

  /**
   * For each multimedia subtrack, adds a start icon for its first frame's state. When the last
   * frame's state differs, it also adds an end icon for that state; each icon is EDGE_PADDING
   * frames wide. Subtracks one frame long or holding any seeking frame add nothing. A start icon
   * is omitted after a subtrack that begins with seeking, and an end icon before one. Processing
   * stops after the first processed subtrack that ends past the puppet's removal frame.
   */
  private void addVideoSegments(VideoPuppet videoPuppet) {
    
    if (videoPuppet == null
        || videoPuppet.getTrackManager() == null) {
      return;
    }
    
    MCVideoPuppetTrackManager track = (MCVideoPuppetTrackManager) videoPuppet.getTrackManager();
    MCITrack multimediaTrack = track.getMultimediaTrack();
    if (multimediaTrack == null) {
      return;
    }
    for (MCSubtrack subtrack : multimediaTrack.getSubtrackList()) {
      GraphicIconType prevIconType = GraphicIconType.eGrapgicIconType_Undefined;
      GraphicIconType curIconType = GraphicIconType.eGrapgicIconType_Undefined;
      
      // The first frame must be an MCMultimediaFrame; its state decides the start icon.
      MCMultimediaFrame first = (MCMultimediaFrame) subtrack.getFrame(0);
      
      boolean hasSeekingStates = false;
      for (MCIFrame frame : subtrack.mFrames) {
        MCMultimediaFrame multimediaFrame = (MCMultimediaFrame) frame;
        if (multimediaFrame.getState().equals( MCMultimediaState.MCMultimediaStateSeeking)){
           hasSeekingStates = true;
           break;
        }
      }
      // Skipped subtracks also bypass the removal-frame check at the bottom of the loop.
      if(1 == subtrack.mRange.mLength 
              || hasSeekingStates){
        continue;
      }
      // Neighbours are found by position in the track, so a skipped single-frame or seeking
      // subtrack still counts as previous or next.
      int subIndex = multimediaTrack.indexOf(subtrack);
      MCSubtrack nextSubtrack = null;
      if (subIndex + 1 < multimediaTrack.getSubtracksCount()) {
        nextSubtrack = multimediaTrack.getSubtrack(subIndex + 1);
      }
      MCSubtrack previousSubtrack = null;
      if (subIndex - 1 >= 0) {
        previousSubtrack = multimediaTrack.getSubtrack(subIndex - 1);
      }
      
      // States other than playing, recording and pause give Undefined and therefore no start icon.
      prevIconType = iconTypeFor(first);
      if (!prevIconType.equals( GraphicIconType.eGrapgicIconType_Undefined)) {

        //*** there is no previous subtrack or it is not a seeking one
        if ((previousSubtrack == null)
                || (((MCMultimediaFrame) previousSubtrack.getFrame(0)).getState().equals(
              MCMultimediaState.MCMultimediaStateSeeking) == false)) {

          // The start icon covers EDGE_PADDING frames from the subtrack's start, e.g. 200–215. For
          // a last subtrack at 100 with length 10, 115 exceeds 110, so the icon is shifted to
          // 85–100.
          long start = subtrack.mRange.mLocation;
          long end = start + EDGE_PADDING;

          if (subtrack.equals(multimediaTrack.getLastSubtrack())
                  && end > subtrack.mRange.mLocation + subtrack.mRange.mLength) {
            //*** shift the icon left by the padding if current subtrack is the last one in track
            //*** and the icon would reach past its end
            end -= EDGE_PADDING;
            start -= EDGE_PADDING;
          }
          segments.add(new TimelineItem(prevIconType, start, end));
        }
      }
      
      //*** if current state is not the same as state of the last frame -> create another state icon
      
      boolean currentStateIsTheSameAsLast = first.getState().equals(
            ((MCMultimediaFrame) subtrack.getLastFrame()).getState());
      
      // An end icon is added only when the state changes inside the subtrack and the next
      // subtrack, if any, does not begin with seeking.
      if( !currentStateIsTheSameAsLast && (nextSubtrack == null || 
            !((MCMultimediaFrame) nextSubtrack.getFrame(0)).getState().equals( MCMultimediaState.MCMultimediaStateSeeking))) {
        curIconType = iconTypeFor((MCMultimediaFrame) subtrack.getLastFrame());
              
        if(!curIconType.equals( GraphicIconType.eGrapgicIconType_Undefined)) {
          
          // Example: a subtrack at 100 with length 50 gives 150–165. If it is the last subtrack,
          // or the next one starts at or before 165, the icon shifts to 135–150 so it ends where
          // the subtrack ends.
          long start = subtrack.mRange.mLocation + subtrack.mRange.mLength;
          long end = start + EDGE_PADDING;
          
          if(subtrack.equals(multimediaTrack.getLastSubtrack()) || 
                (nextSubtrack != null && end >= nextSubtrack.mRange.mLocation)) {
            end -= EDGE_PADDING;
            start -= EDGE_PADDING;
          }
          
          segments.add(new TimelineItem(curIconType, start, end));
        }
      }
      // Subtracks after one that ends past the removal frame get no icons.
      if ((subtrack.mRange.mLocation + subtrack.mRange.mLength) > videoPuppet.getRemovalFrame()) {
        break;
      }
    }
  }

  /**
   * Runs buildFromPuppets on a new thread through TimelineBuildTask, which then hands segments to
   * the listener if there is one.
   */
  private void buildAsync(Map<Class<? extends Puppet>,List<Puppet>> puppets, TimelineCallback listener) {
    
    new Thread(new TimelineBuildTask(this, puppets, listener)).start();
  }
  
  /**
   * Empties segments without building anything.
   */
  public final void clear() {
    segments.clear();
  }
  
  /**
   * Maps a frame's state to its icon: playing, recording and pause have icons, while every other
   * state and a null frame give Undefined. A null frame is passed to
   * Preconditions.reportNullIfDebug before that.
   */
  private static GraphicIconType iconTypeFor(MCMultimediaFrame frame) {
    GraphicIconType iconType = GraphicIconType.eGrapgicIconType_Undefined;
    
    Preconditions.reportNullIfDebug(frame, "Video multimedial frame is null");
    if(frame != null){
      switch(frame.getState()) {
      case MCMultimediaStatePlaying:
         iconType = GraphicIconType.eGrapgicIconType_VidPuppetPlay;
         break;
      case MCMultimediaStateRecording:
        iconType = GraphicIconType.eGrapgicIconType_VidPuppetRecord;
        break;
      case MCMultimediaStatePause:
         iconType = GraphicIconType.eGrapgicIconType_VidPuppetPause;
        break;
      default :
        iconType = GraphicIconType.eGrapgicIconType_Undefined;
        break;
      }
    }
    return iconType;
  }
}
