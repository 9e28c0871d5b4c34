/*
 * Keeps a list of recorded sound tracks for a sound puppet, each with a start frame and a frame
 * count, and drives the puppet's sound manager from frame callbacks. Recording appends a
 * SoundTrack whose file path is derived from its list index, and stopping sets its length. During
 * playback, play walks the list in order through mCurrentTrackIndex, starts each file at the
 * offset that matches the current frame, and seeks when the audio drifts. makeCurrentFrame
 * repositions the index for a new frame, and cutTracks trims the list at a frame.
 */
package com.obvotix.core.recording.mcie2.trackmanagers;

import android.widget.Toast;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.SoundPuppetHandler;
import com.obvotix.core.puppets.SoundPuppet;
import com.obvotix.core.recording.AnimationDeviceManager;
import com.obvotix.core.recording.mcie.SoundTrack;
import com.obvotix.core.utility.TrimMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SoundPuppetTrackManager extends MCTrackManager {
  /**
   * Largest gap, in milliseconds, allowed between the sound manager's position and the position
   * expected from the frame before play seeks.
   */
  private static final int MAX_SOUND_AND_VIDEO_DESYNC = 250;
  private boolean mRecordingInProgress;
  private boolean mPlayingInProgress;
  /**
   * Track being played. It is null between tracks, and play or playForCompression then fetches the
   * next one.
   */
  private SoundTrack mCurrentTrack;

  // index to next track in queue tracklist
  private int mCurrentTrackIndex;
  private ArrayList<SoundTrack> mTrackList;
  private SoundPuppet mSoundPuppet;

  public SoundPuppetTrackManager(SoundPuppet soundPuppet) {
    super();
    mRecordingInProgress = false;
    mPlayingInProgress = false;
    mCurrentTrack = null;
    mCurrentTrackIndex = 0;
    mTrackList = null;
    mSoundPuppet = null;
    mSoundPuppet = soundPuppet;
    mTrackList = new ArrayList<SoundTrack>();
  }

  /**
   * Builds a new SoundPuppetHandler from the factory on each call; that handler supplies the sound
   * file path for a track number.
   */
  private SoundPuppetHandler getBackwardsCompatybility() {
    return (SoundPuppetHandler) HandlerFactory.createHandler(HandlerType.SoundPuppetTrackManager);
  }

  @Override
  public void startRecording(long currentFrame) {
    if (!mRecordingInProgress) {
      // The new track's number equals the current list size, so the first recording uses number 0
      // and the fourth uses 3.
      int index = (mTrackList.size() > 0) ? mTrackList.size() : 0;
      String trackPath = getSoundFilePathFromTrackNumber(index);
      // The track is added only when the sound manager reports that recording began; otherwise a
      // short toast is shown and no state changes.
      if (mSoundPuppet.getSoundManager().startRecording(trackPath)) {
        mRecordingInProgress = true;
        mTrackList.add(new SoundTrack(currentFrame));
        CoreServices.getInstance().getActivityService().setRecordingUi(true);
      } else
        Toast.makeText(CoreServices.getInstance().getContext(), "Error starting voice recording",
            Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void stopRecording(long currentFrame) {
    if (mRecordingInProgress) {
      mRecordingInProgress = false;
      if (mTrackList.size() > 0) {
        SoundTrack currentTrack = mTrackList.get(mTrackList.size() - 1);
        // Length is the number of frames from start to stop; for example, starting at 40 and
        // stopping at 100 gives 60.
        currentTrack.setNumberOfFrames(currentFrame - currentTrack.getStartFrame());
      }
      mSoundPuppet.getSoundManager().stopRecording();
      CoreServices.getInstance().getActivityService().setRecordingUi(false);
    }
  }

  public String getSoundFilePathFromTrackNumber(Integer trackNumber) {
    String path = getBackwardsCompatybility().getSoundFilePath(trackNumber);
    return path;
  }

  public void removeSoundTracks() {
    // Files are deleted before the list is cleared, because removeSoundFilesFromDisc uses the list
    // size to know how many paths to build.
    removeSoundFilesFromDisc();
    if (mTrackList.size() > 0) {
      mTrackList.clear();
    }

  }

  public int getTrackListSize() {
    int result = (mTrackList != null) ? mTrackList.size() : 0;
    return result;
  }

  public void removeSoundFilesFromDisc() {
    int size = mTrackList.size();
    // Paths are derived from indices 0 to size-1, the same numbering startRecording used when it
    // created each file.
    for (Integer currentTrackNumber = 0; currentTrackNumber < size; currentTrackNumber++) {
      String trackPath = getSoundFilePathFromTrackNumber(currentTrackNumber);
      if (trackPath != null) {
        File file = new File(trackPath);
        if (file.exists()) {
          file.delete();
        }
      }
    }

  }

  @Override
  public void startPlaying(long currentFrame, boolean timeBasedPlaying) {
    // Only sets the flag; the sound itself starts in play once a track's start frame is reached.
    if (!mPlayingInProgress) {
      mPlayingInProgress = true;
    }
  }

  @Override
  public void play(long currentFrame, boolean neededTime) {
    if (!mPlayingInProgress)
      return;
    if (mCurrentTrack == null) {
      mCurrentTrack = getNextTrack();
      if (mCurrentTrack == null) {
        return; // no more tracks
      }
    }
    if (mCurrentTrack != null) {
      if (checkIfTrackPlayingShouldBeStarted(currentFrame) && !mCurrentTrack.getTrackStarted()) {
        mCurrentTrack.setTrackStarted(true);
        // Offset into the file is frames past the start times frame duration; for example, 15
        // frames late at 40 ms per frame starts at 600 ms.
        float msBeginDiff = ((float) (currentFrame - mCurrentTrack.getStartFrame()) *
            AnimationDeviceManager.getFrameDurationMs());

        // getNextTrack has already advanced mCurrentTrackIndex, so the current track's file number
        // is mCurrentTrackIndex - 1.
        if (!mSoundPuppet.getSoundManager().startPlaying(
            getSoundFilePathFromTrackNumber(mCurrentTrackIndex - 1), (int) (msBeginDiff))) {
          Toast.makeText(CoreServices.getInstance().getContext(), "Error starting voice playing",
              Toast.LENGTH_SHORT).show();
        }
      }

      // Every 30 frames inside the track, compares the player position with the expected one; for
      // example, expected 1200 ms against actual 1500 ms differs by 300, above 250, so it seeks to
      // 1200.
      if (checkIfSecondPassed(currentFrame)) {
        float msBeginDiff = ((float) (currentFrame - mCurrentTrack.getStartFrame()) *
            AnimationDeviceManager.getFrameDurationMs());
        int currentPositionMs = mSoundPuppet.getSoundManager().getCurrentPosition();
        if (Math.abs(currentPositionMs - ((int) msBeginDiff)) > MAX_SOUND_AND_VIDEO_DESYNC) {
          mSoundPuppet.getSoundManager().seekTo((int) (msBeginDiff));
        }
      }

      // Clearing the current track lets the next play call fetch the following track from the
      // list.
      if (checkIfTrackPlayingIsFinished(currentFrame)) {
        mCurrentTrack.setTrackStarted(false);
        mCurrentTrack = null;
      }
    }
  }

  @Override
  public boolean isPlayingInProgress() {
    return mPlayingInProgress;
  }

  @Override
  public void record(long currentFrame) {

  }

  @Override
  public void stopPlaying(long currentFrame, boolean timeBasedPlaying) {
    if (mPlayingInProgress) {
      mPlayingInProgress = false;
      mSoundPuppet.getSoundManager().stopPlaying();
    }
  }

  boolean checkIfTrackPlayingShouldBeStarted(long currentFrame) {
    if (currentFrame >= mCurrentTrack.getStartFrame())
      return true;
    return false;
  }

  boolean checkIfTrackPlayingIsFinished(long currentFrame) {
    // A track's last frame is start + count - 1; for example, start 10 with 5 frames finishes at
    // frame 14.
    if (currentFrame >= (mCurrentTrack.getStartFrame() + mCurrentTrack.getNumberOfFrames() - 1))
      return true;
    return false;
  }

  private boolean checkIfSecondPassed(long currentFrame) {
    if (currentFrame >= mCurrentTrack.getStartFrame()
        && currentFrame <= (mCurrentTrack.getStartFrame() + mCurrentTrack.getNumberOfFrames() - 1)) {
      long frameDiff = currentFrame - mCurrentTrack.getStartFrame();
      // True on the track's first frame and on every 30th frame after it.
      return ((frameDiff % 30) == 0);
    }
    return false;
  }

  private SoundTrack getNextTrack() {
    SoundTrack result = null;
    // Returns null once the index reaches the end of the list; otherwise it resets the started
    // flag and advances the index.
    if (mCurrentTrackIndex < mTrackList.size()) {
      result = mTrackList.get(mCurrentTrackIndex);
      result.setTrackStarted(false);
      mCurrentTrackIndex++;
    }
    return result;
  }

  @Override
  public void makeCurrentFrame(long currentFrame, boolean timeBasedMaking) {
    // Counts the leading tracks that end at or before currentFrame, so the next getNextTrack
    // returns the first unfinished track; for example, tracks covering frames 0–49 and 100–149
    // with frame 120 leave the index at 1.
    mCurrentTrackIndex = 0;
    mCurrentTrack = null;
    if (mTrackList.size() == 0) {
      return;
    }
    for (SoundTrack currentTrack : mTrackList) {
      if (currentFrame >= currentTrack.getStartFrame()
          && currentFrame >= currentTrack.getStartFrame() + currentTrack.getNumberOfFrames()) {
        mCurrentTrackIndex++;
      } else {
        break;
      }
    }
    return;
  }

  /**
   * If we want to compress video, we need to have the movie generated
   * Every frame until the end
   * 
   * @param currentFrame
   * @return path of Audio track to be added to compressed movie
   * 
   */
  public String playForCompression(long currentFrame) {
    String result = null;
    // Frame 0 restarts the walk from the first track.
    if (currentFrame == 0) {
      mCurrentTrackIndex = 0;
      mCurrentTrack = null;
    }
    if (mCurrentTrack == null) {
      mCurrentTrack = getNextTrack();
      if (mCurrentTrack == null) {
        return result; // no more tracks
      }
    }
    if (mCurrentTrack != null) {
      if (checkIfTrackPlayingShouldBeStarted(currentFrame) && !mCurrentTrack.getTrackStarted()) {
        mCurrentTrack.setTrackStarted(true);
        // A path is returned only on the frame where its track starts; every other frame yields
        // null.
        result = getSoundFilePathFromTrackNumber(mCurrentTrackIndex - 1);
      }

      if (checkIfTrackPlayingIsFinished(currentFrame)) {
        mCurrentTrack.setTrackStarted(false);
        mCurrentTrack = null;
      }
    }
    return result;
  }

  @Override
  public Thread asyncMakeCurrentFrame(long currentFrame, boolean timeBasedMaking) {
    return null;
  }

  public int getCurrentTrackNumber() {
    int result = -1;
    if (mTrackList != null) {
      // indexOf gives -1 when no track is current.
      result = mTrackList.indexOf(mCurrentTrack);
    }
    return result;
  }

  public long getCurrentTrackLength() {
    // Returns -1 when no track is current, unlike getCurrentSoundTrackLength, which returns 0.
    long result = -1;
    if (mCurrentTrack != null) {
      result = mCurrentTrack.getNumberOfFrames();
    }
    return result;
  }

  public long getCurrentSoundTrackLength() {
    long result = 0;
    if (mCurrentTrack != null) {
      result = mCurrentTrack.getNumberOfFrames();
    }
    return result;
  }

  public long getSoundTrackLength(int trackNumber) {
    long result = 0;
    // Track numbers at or above the list size give 0 instead of an index error.
    if (mTrackList != null && mTrackList.size() > 0 && trackNumber < mTrackList.size()) {
      result = mTrackList.get(trackNumber).getNumberOfFrames();
    }
    return result;
  }

  public long getSoundTrackStartFrame(int trackNumber) {
    long result = 0;
    if (mTrackList != null && mTrackList.size() > 0 && trackNumber < mTrackList.size()) {
      result = mTrackList.get(trackNumber).getStartFrame();
    }
    return result;
  }

  public ArrayList<SoundTrack> getTrackList() {
    return mTrackList;
  }

  public void setTrackList(ArrayList<SoundTrack> trackList) {
    this.mTrackList = trackList;
  }

  /**
   * Drops both references; afterwards only methods that check mTrackList for null keep working.
   */
  public void cleanUp() {
    mSoundPuppet = null;
    mTrackList = null;
  }

  @Override
  public void cutTracks(long currentFrame) {

    if (mTrackList == null) {
      return;
    }
    List<SoundTrack> soundTracks = null;
    soundTracks = mTrackList;

    TrimMode mode = TrimMode.None;

    if (soundTracks != null) {
      for (int i = 0; i < soundTracks.size(); i++) {
        SoundTrack currentTrack = soundTracks.get(i);
        // A track that contains currentFrame is shortened to end just before it; for example,
        // start 10 with 20 frames cut at 15 leaves 5 frames.
        if (currentFrame >= currentTrack.getStartFrame()
            && currentFrame < (currentTrack.getStartFrame() + currentTrack.getNumberOfFrames())) {
          currentTrack.setNumberOfFrames(currentFrame - currentTrack.getStartFrame());
          // A track cut to zero frames is removed along with all later tracks; otherwise deletion
          // starts after it.
          if (currentTrack.getNumberOfFrames() > 0 && i >= 0 && i < soundTracks.size()) {
            i++; // keep the shortened track
          }

          /* delete rest of tracks */
          if (i >= 0 && i < soundTracks.size()) {
            soundTracks.subList(i, soundTracks.size()).clear();
          }

          break;
        } else if (currentFrame < (currentTrack.getStartFrame() + currentTrack.getNumberOfFrames())) {
          /* delete rest of tracks */
          if (i >= 0 && i < soundTracks.size()) {
            // Reached only when currentFrame is before this track's start, so this track and every
            // later one are removed; earlier tracks that end at or before the cut are kept.
            soundTracks.subList(i, soundTracks.size()).clear();
          }

          break;
        }
      }
    }

  }
}
