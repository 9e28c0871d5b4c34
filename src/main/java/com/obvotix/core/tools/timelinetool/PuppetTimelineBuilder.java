/*
 * Builds timeline items in segments from tracked drawing puppets and from a list of general
 * puppets. Drawing tracks within MERGE_GAP frames of each other are chained into one draw-tool
 * range, cut at the puppet's removal frame, and appended directly. Then, for each puppet, text
 * subtracks become text-tool ranges. Graphic tracks become laser-tool ranges, chained the same
 * way, or hand and shape ranges built by adding up subtrack repetition counters. These all go
 * through insertSegment, which keeps them ordered and merges nearby items of the same type.
 * buildTimeline never clears segments, so clear must be called before rebuilding or items
 * accumulate.
 */
package com.obvotix.core.tools.timelinetool;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.PuppetTrackAnalyzerHandler;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.TextPuppet;
import com.obvotix.core.puppets.drawing.TrackedDrawingPuppet;
import com.obvotix.core.recording.mcie.DrawingTrack;
import com.obvotix.core.recording.mcie.GraphicSubTrackXML;
import com.obvotix.core.recording.mcie.GraphicTrack;
import com.obvotix.core.recording.mcie.ISubTrack;
import com.obvotix.core.recording.mcie.ITextSubTrack;
import com.obvotix.core.recording.mcie.ShapeSubTrackXML;
import com.obvotix.core.recording.mcie.TextTrack;
import com.obvotix.core.recording.mcie.Track;
import com.obvotix.core.recording.mcie2.trackmanagers.DrawingPuppetTrackManager;
import com.obvotix.core.tools.drawingtool.LineType;
import com.obvotix.core.utility.ExplainFiles;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * PuppetTimelineBuilder
 * This class builds interactive timeline segments that correspond to digital graphic puppet 
 * MCIE track data records from the given list of puppets. Public interface allows to build segments 
 * synchronously.
 *
 */
public final class PuppetTimelineBuilder {

  //*************************************************************************
  //*** protected properties
  
  protected SegmentCallback callback = null;
  
  //* current position for which the segments are built
  protected long position = 0;
  
  //*************************************************************************
  //*** private properties
  
  private static final int MERGE_GAP = 10;
  /**
   * Largest gap in frames between two consecutive text subtracks that still extends the current
   * text segment; a larger gap closes it.
   */
  private static final int TEXT_PADDING_TOLERANCE = 150;
  
  //*************************************************************************
  //*** protected properties
  
  protected final ArrayList<TimelineItem> 
                                         segments = new ArrayList<TimelineItem>();

  //*************************************************************************
  //*** 
  private static PuppetTrackAnalyzerHandler getTrackAnalyzer() {
    // Fetches the track analyzer from HandlerFactory on each call. The factory must return a
    // PuppetTrackAnalyzerHandler for this type, or the cast fails.
    return (PuppetTrackAnalyzerHandler) HandlerFactory.createHandler(HandlerType.PuppetTrackAnalyzer);
  }
  
  //*************************************************************************
  //*** public methods
      
  public final boolean buildTimeline(List<Puppet> puppets,
                                     ArrayList<TrackedDrawingPuppet> drawingPuppets) {
    
    // Null input returns false; a completed build returns true.
    if ((puppets == null) || (drawingPuppets == null)) {
      return false;
    }
    // start and chainOpen are shared by the drawing loop and the laser-pointer loop below. Both
    // loops close any open chain on a puppet's last track, or before breaking, so chainOpen is
    // false whenever a new puppet begins.
    int idx, idx1 = 0;
    long start = 0;
    boolean chainOpen = false;
    
    DrawingPuppetTrackManager trackMan;
    
    if (!drawingPuppets.isEmpty()) {
      for (TrackedDrawingPuppet puppet : drawingPuppets) {
        // Each tracked drawing puppet's manager must be a DrawingPuppetTrackManager.
        trackMan = (DrawingPuppetTrackManager) puppet.getTrackManager();
        ArrayList<DrawingTrack> drawingTracks = trackMan.getTrackList();
        for(idx = 0; idx < drawingTracks.size(); idx++){
          DrawingTrack track = drawingTracks.get(idx);
          // A track chains to the next when the next one starts no more than MERGE_GAP frames
          // after it ends. For example, a track at 100 with 50 frames ends at 150, so a next track
          // at 158 chains (160 ≥ 158) while one at 165 does not. The last track never chains.
          if (((idx < drawingTracks.size() - 1) && (track.getStartFrame()
              + track.getNumberOfFrames() + MERGE_GAP >= drawingTracks.get(idx + 1)
              .getStartFrame()))) {
            // The first chained track's start is kept while a chain is open.
            if (!chainOpen) {
              start = track.getStartFrame();
              chainOpen = true;
            }
          } else {
            // Closing a chain: the segment spans from the chain start to this track's end. The
            // chain is closed, so none is open when each puppet's loop ends.
            if (chainOpen) {
              // The closing track, the last in the chain, supplies the colour and line type for
              // the whole chained segment.
              int color = track.getTrackColor();
              if(track.getLineType().equals(LineType.eLineType_Erasing)) {
                color = android.R.color.transparent;
              }
              boolean isLastFrame = false;             
              long finish = track.getStartFrame() + track.getNumberOfFrames(); 
              // The end is clipped to the removal frame, e.g. an end of 300 with removal at 250
              // becomes 250. The puppet's remaining tracks are then skipped by the break below.
              if(finish > puppet.getRemovalFrame()) {
                finish = puppet.getRemovalFrame(); 
                isLastFrame = true;
              }
              TimelineItem segment = new IndexedTimeRange(GraphicIconType.eGrapgicIconType_DrawTool,
                                                                 start,
                                                                 finish,
                                                                 color);
              start = 0;
              chainOpen = false;
              // Drawing segments are appended rather than passed through insertSegment, so they
              // are neither merged nor reordered.
              segments.add(segment);
              if( isLastFrame ) {
                break;
              }
            } else {
              // A track outside any chain gets a segment of its own, starting at its own start
              // frame.
              int color = track.getTrackColor();
              if(track.getLineType().equals(LineType.eLineType_Erasing)) {
                //* if current line is eraser line set color as transparent
                color = android.R.color.transparent;
              }
              boolean isLastFrame = false;
              long finish = track.getStartFrame() + track.getNumberOfFrames();
              if(finish > puppet.getRemovalFrame()) {
                finish = puppet.getRemovalFrame(); 
                isLastFrame = true;
              }
              TimelineItem iseg = new IndexedTimeRange(
                                                               GraphicIconType.eGrapgicIconType_DrawTool,
                                                               track.getStartFrame(),
                                                               finish,
                                                               color);
              segments.add(iseg);
              if( isLastFrame ) {
                break;
              }
            }
          }
        }
      }
    }

    TimelineItem segment = null;

    for (int i = 0; i < puppets.size(); i++) {
      
      Puppet puppet = puppets.get(i);
      start = 0;
      //*************************************************************************
      //*** add text tool puppet segments
      if(CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, TextPuppet.class) && !((TextPuppet) puppet).getTextTrackList().isEmpty()) {
        // For each text track, start is the first subtrack's frame, and finish grows by the gap to
        // each next subtrack while that gap is between 1 and TEXT_PADDING_TOLERANCE. A larger gap,
        // or the last subtrack, emits start–finish (at least one frame long) and restarts at the
        // current subtrack's frame. Example with subtracks at 10, 60 and 400, none alive: gap 50
        // gives finish 60; gap 340 emits 10–60 and restarts at 60; the last subtrack emits 60–61.
        ArrayList<TextTrack> textTackList = ((TextPuppet)puppet).getTextTrackList();
        start = 0;
        long repetitionCounter = 0;
        TextTrack textTrack;
        ITextSubTrack subtrack = null;
        for(idx = 0; idx < textTackList.size(); idx++) {
          start = 0;
          textTrack = textTackList.get(idx);
          ArrayList<ISubTrack> subtrackList = textTrack.getSubTrackList();          
          if(subtrackList.size() == 0) {
            continue;
          }
          start = ((ITextSubTrack) subtrackList.get(0)).getStartFrame();
          long finish = start;
          for(idx1 = 0; idx1 < subtrackList.size(); idx1++) {
            subtrack = (ITextSubTrack) subtrackList.get(idx1);
            repetitionCounter = 0;
            ITextSubTrack subtrackNext = null;
            if (idx1 + 1 < subtrackList.size()) {
              subtrackNext = (ITextSubTrack) subtrackList.get(idx1 + 1);  
            }
            if (subtrackNext != null) {
              // Gap to the next subtrack; it stays 0 for the last one.
              repetitionCounter = subtrackNext.getStartFrame() - subtrack.getStartFrame();
            }            
            //* check if current text subtrack is alive 
            if (getTrackAnalyzer().isTextTrackAlive(subtrack, puppet)) {
              // When the analyzer reports the subtrack alive, the accumulated range is emitted as
              // it stands, in the puppet's text colour, and the rest of this text track is
              // skipped.
              segment = new IndexedTimeRange(GraphicIconType.eGrapgicIconType_TextTool,
                                             start,
                                             finish,
                                             ((TextPuppet) puppet).getTextColor());
              insertSegment(segment);
              break;
            } else if (repetitionCounter > 0 
                && repetitionCounter <= TEXT_PADDING_TOLERANCE
                && idx1 < subtrackList.size()) {
              repetitionCounter = repetitionCounter == 0 ? repetitionCounter + 1 : repetitionCounter;
              // The gap is absorbed into the current segment.
              finish += repetitionCounter; 
            } else {
              //* if text animation is on pause do not extend the segment to the next
              //* keyframe
              if (repetitionCounter > TEXT_PADDING_TOLERANCE) {
                repetitionCounter = 0;
              }
              //* make the segment at least one frame long
              finish = start == finish ? finish + 1 : finish;
              segment = new IndexedTimeRange(GraphicIconType.eGrapgicIconType_TextTool,
                                             start,
                                             finish + repetitionCounter,
                                             ((TextPuppet) puppet).getTextColor());
              // The next segment restarts at this subtrack's frame, not the next subtrack's.
              start = subtrack.getStartFrame();
              insertSegment(segment);
              finish = start;
            }
          }
        }
      }
      //*************************************************************************
      //*** add transform puppet tool segments
      ArrayList<GraphicTrack> graphicTracks =  puppet.getTrackManager().getXMLTrackList();
      Track track;
      GraphicSubTrackXML subtrackPrev = null;
      for(idx = 0; idx < graphicTracks.size(); idx++) {
        track = (Track) graphicTracks.get(idx);
        // Laser-pointer puppets chain whole tracks as drawing tracks do. Other puppets walk each
        // track's subtracks and turn runs of short repetition counters into hand or shape
        // segments.
        if(CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, LaserPointerPuppet.class)) {
          if ((idx < graphicTracks.size() - 1) && (track.getStartFrame()
                    + track.getNumberOfFrames() + MERGE_GAP >= graphicTracks
                    .get(idx + 1).getStartFrame())) {
              if (!chainOpen){
                start = track.getStartFrame();
                chainOpen = true;
              }
          } else {
            if (chainOpen) {
              // A chained laser segment spans from the chain's first start to this track's end,
              // with no clipping at the removal frame.
              segment = new TimelineItem(GraphicIconType.eGrapgicIconType_LaserTool,
                                                        start,
                                                        track.getStartFrame()
                                                        + track.getNumberOfFrames());
              start = 0;
              chainOpen = false;
              insertSegment(segment);
            } else {
              segment = new TimelineItem(GraphicIconType.eGrapgicIconType_LaserTool,
                                                        track.getStartFrame(),
                                                        track.getStartFrame()
                                                        + track.getNumberOfFrames());
              insertSegment(segment);
            }
          }
        } else {
          boolean shapeChanges = false;
          start = 0;
          GraphicSubTrackXML subtrackCurr;
          ArrayList<ISubTrack> subTrackList = track.getSubTrackList();
          // A graphic track with no subtracks is skipped; later tracks and puppets are still
          // processed.
          if(subTrackList.size() == 0) { continue; }
          // start is the track start plus the first subtrack's repetition counter. finish then
          // advances by each later counter of at most MERGE_GAP. A longer counter, or the last
          // subtrack, emits start–finish and moves start past that counter. Example: a track at 0
          // with counters 5, 3, 4 and 20 gives start 5, then finish 8 and 12, then counter 20
          // emits 5–12 and start becomes 32.
          subtrackPrev = (GraphicSubTrackXML) subTrackList.get(0);
          if(subtrackPrev != null) {
            start = track.getStartFrame()
                                + subtrackPrev.getRepetitionCounter();
            long finish = start;
            for(idx1 = 1; idx1 < subTrackList.size(); idx1++) {
              subtrackCurr = (GraphicSubTrackXML) subTrackList.get(idx1);
              getTrackAnalyzer();
              boolean reachedEnd = false;
              // Outside explain mode, the end test compares against the puppet's removal frame
              // number. In explain mode, the puppet itself is asked whether it is removed at that
              // frame.
              if (!ExplainFiles.isExplainMode()) {
                if ((finish + (long)subtrackCurr.getRepetitionCounter()) >= puppet.graphicPuppetAnimMan2GraphicPuppetGetFrameNumberOfPuppetRemoving()) {
                  reachedEnd = true;
                }
              } else {
                reachedEnd = puppet.isRemovedAtTime(finish + (long)subtrackCurr.getRepetitionCounter());
              }
              // Reaching removal emits the range so far as a shape segment if a size change was
              // seen, or through createSegment otherwise, and ends this track.
              if (reachedEnd) {
                if (shapeChanges) {
                  segment = new TimelineItem(GraphicIconType.eGrapgicIconType_ShapeTool,
                                                          start,
                                                          finish);
                } else {
                  segment = this.createSegment(puppet, subtrackCurr,
                                               start, finish);
                }
                insertSegment(segment);
                break;
              }
              
              // The last subtrack always goes to the emit branch, even when its counter is short.
              if((subtrackCurr.getRepetitionCounter() <= MERGE_GAP) 
                    && (idx1 < subTrackList.size()-1)){
                //***   accumulate track finish value till current subtrack has the repetition count 
                //***   longer than the merge gap or till current subtrack is the last one in the list
                                       
                if(subtrackCurr instanceof ShapeSubTrackXML && subTrackList.get(idx1 - 1) instanceof ShapeSubTrackXML) {
                //*** detect end of shape segment by difference in width or height values between 2 shape subtracks 
                  if(!shapeChanges) {
                    ShapeSubTrackXML ssubtrackCurr = (ShapeSubTrackXML)subtrackCurr;
                    ShapeSubTrackXML ssubtrackPrev = (ShapeSubTrackXML)subTrackList.get(idx1 - 1);
                    // Once true, the flag stays set until the run is emitted, so later equal sizes
                    // do not undo it.
                    shapeChanges = ssubtrackCurr.mWidth != ssubtrackPrev.mWidth || 
                                   ssubtrackCurr.mHeight != ssubtrackPrev.mHeight ? true : false;
                  }
                } 
                
                finish += (long) subtrackCurr.getRepetitionCounter();
                continue;
              } else {
                
                if (shapeChanges){
                  shapeChanges = false;
                  segment = new TimelineItem(GraphicIconType.eGrapgicIconType_ShapeTool, start, finish);
                } else {
                  GraphicSubTrackXML subtrackLast = subtrackCurr;
                  // subtrackPrev is the subtrack where the current run began, or the track's
                  // first, so the transform is compared across the whole run, not between
                  // neighbours. Only a changed transform creates a new hand or laser segment.
                  if (transformChanged(subtrackPrev, subtrackLast)) {
                    // A zero-length run is given one frame.
                    segment = createSegment(puppet, subtrackCurr,
                                            start,
                                            start == finish ? finish + 1 : finish);
                  }
                }
                // The next run starts after this subtrack's counter, e.g. finish 12 with counter
                // 20 gives start 32.
                start = subtrackCurr.getRepetitionCounter() + finish;
                insertSegment(segment);
                subtrackPrev = subtrackCurr;
                finish = start;
              }
            }
          }
        }
      }
    }
    return true;
  }
  
  /**
   * True when any of mPivX, mPivY, mRot, mScaleX, mScaleY, mPosX or mPosY differs under a plain !=
   * comparison.
   */
  private static boolean transformChanged(GraphicSubTrackXML subtrackPrev,
                                          GraphicSubTrackXML subtrackLast) {
    
    return subtrackPrev.mPivX != subtrackLast.mPivX 
        || subtrackPrev.mPivY != subtrackLast.mPivY 
        || subtrackPrev.mRot != subtrackLast.mRot
        || subtrackPrev.mScaleX != subtrackLast.mScaleX
        || subtrackPrev.mScaleY != subtrackLast.mScaleY 
        || subtrackPrev.mPosX != subtrackLast.mPosX
        || subtrackPrev.mPosY != subtrackLast.mPosY;
  }
  
  //*************************************************************************
  //*** private methods    

  private void buildAsync(List<Puppet> puppets, 
                          ArrayList<TrackedDrawingPuppet> drawingPuppets,
                          SegmentCallback listener) {
    
    // Hands this builder, the inputs and the listener to an AsyncBuildRunnable started on a new
    // thread.
    new Thread(new AsyncBuildRunnable(this, puppets, drawingPuppets, listener)).start();
  }
  
  //*************************************************************************
  //*** Inserts a segment into the segments list, merging it with an 
  //*** overlapping or close existing segment of the same kind
  private void insertSegment(TimelineItem segment) {
    
    // Keeps segments ordered by start and merges the new item into a same-type entry when they
    // overlap or lie within MERGE_GAP frames. Items of different types are inserted next to each
    // other rather than merged. A null item is ignored.
    if (segment == null) {
      return;
    }
    if (segments.size() == 0) {
      segments.add(segment);
    } else {
      for (int i = 0; i < segments.size(); i++) {
        TimelineItem segmentExisting = segments.get(i);
        if (segmentExisting == null){
          continue;
        }
        
        //* Segment start is to the left of the existing one
        if (segment.getStartFrame() < segmentExisting.getStartFrame() - MERGE_GAP) {
          // The new item starts more than MERGE_GAP before the existing one. If it also ends more
          // than MERGE_GAP before it, e.g. 20–50 against 100–200, it is inserted in front.
          if (segment.getEndFrame() < segmentExisting.getStartFrame() - MERGE_GAP) {
            segments.add(i, segment);
            return;
          } else if (segment.getEndFrame() <= segmentExisting.getEndFrame() + MERGE_GAP) {

            // Same type: the existing entry takes the new start and the later of the two ends. For
            // example, 60–205 over 100–200 gives 60–205, and 60–150 gives 60–200.
            if (segment.getEndFrame() >= segmentExisting.getEndFrame()) {
              if (sameKind(segmentExisting, segment)) {
                segmentExisting.setEndFrame(segment.getEndFrame());
                segmentExisting.setStartFrame(segment.getStartFrame());
                return;
              } else {
                segments.add(i, segment);
                return;
              }
            } else {
              if (sameKind(segmentExisting, segment)) {
                segmentExisting.setStartFrame(segment.getStartFrame());
                return;
              } else {
                segments.add(i, segment);
                return;
              }
            }
          } else {
            // The new item covers the existing one and reaches past its end by more than
            // MERGE_GAP, so a same-type entry takes over its whole range.
            if (sameKind(segmentExisting, segment)) {
              segmentExisting.setStartFrame(segment.getStartFrame());
              segmentExisting.setEndFrame(segment.getEndFrame());
              return;
            } else {
              if(segments != null) {
                if(i <= segments.size()) {
                  segments.add(i, segment);
                }
              }
              return;
            }
          }

          //* Segment start has an intersection with existing segment
        } else if (segment.getStartFrame() <= segmentExisting.getEndFrame() + MERGE_GAP) {

          // The new start lies inside the existing range or at most MERGE_GAP past its end.
          // Against a same-type 100–200, 120–180 is dropped and 150–205 extends the entry to 205.
          if (segment.getEndFrame() <= segmentExisting.getEndFrame() + MERGE_GAP) {
           
            if (segment.getEndFrame() > segmentExisting.getEndFrame()) {
              //* segment extends right of the existing segment 
              if (sameKind(segmentExisting, segment)) {
                segmentExisting.setEndFrame(segment.getEndFrame());
                return;
              } else {
                segments.add(i, segment);
                return;
              }
            } else {
              //** Segment lies inside existing segment - skipped if of the same kind
              if (!sameKind(segmentExisting, segment)) {
                segments.add(i, segment);
                return;
              } else {
                return;
              }
            }

          } else {
            //*** Segment starts inside and ends after the existing one
            
            if (i ==  segments.size() - 1) {
              if (sameKind(segmentExisting, segment) == false) {
                segments.add(segment);
                return;
              } else {
                segmentExisting.setEndFrame(segment.getEndFrame());
                return;
              }
            } else {              
              if (sameKind(segmentExisting, segment) == false) {
                segments.add(i, segment);
                return;
              } else {
                // Same type in mid-list: the new item takes the existing start and the existing
                // entry is removed. Because i is stepped back, the same index is checked again
                // against the entry that followed, so one item can absorb several.
                segment.setStartFrame(segmentExisting.getStartFrame());
                segments.remove(i);
                i--;
              }
            }
          }
          //* New segment start is to the right of the last existing segment
        } else if (i ==  segments.size() - 1) {
          // The new item starts more than MERGE_GAP past the last entry, so it is appended; for
          // earlier entries the loop simply moves on.
          segments.add(segment);
          return;
        }
      }
    }
  }
  
  /**
   * Items are the same kind when their getType values are equal.
   */
  private static boolean sameKind(TimelineItem s1, TimelineItem s2) {
    
    return s1.getType().equals(s2.getType());
  }
  
  /**
   * buildTimeline only adds items, so this must run before a rebuild.
   */
  public final void clear() {
    
    segments.clear();
  }
  
  /**
   * Returns the list field itself, not a copy.
   */
  private ArrayList<TimelineItem> getSegments() {
    
    return segments;
  }
  
  private void setCallback(SegmentCallback callback) {
    this.callback = callback;
  }
  
  /**
   * Laser-pointer puppets always get a laser-tool item. Other puppets get a hand-tool item only
   * for a GraphicSubTrackXML subtrack, and null otherwise, which insertSegment ignores.
   */
  private static TimelineItem createSegment(Puppet puppet,
                                            ISubTrack subtrack, 
                                            long startFrame, 
                                            long finishFrame) {
    
    TimelineItem segment = null;
    
    GraphicIconType iconRect = GraphicIconType.eGrapgicIconType_Undefined; 
    
    if(CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, LaserPointerPuppet.class)) {
      segment = new TimelineItem(GraphicIconType.eGrapgicIconType_LaserTool, 
                                                startFrame,
                                                finishFrame);
      return segment;
      
    } else if(subtrack instanceof GraphicSubTrackXML){
      segment = new TimelineItem(GraphicIconType.eGrapgicIconType_HandTool, 
                                                startFrame,
                                                finishFrame);
    }

    return segment;
  }
  
  /**
   * Negative positions are stored as 0, e.g. -5 becomes 0.
   */
  public final void setPosition(long position) {
    this.position = position < 0 ? 0 : position;
  }
}
