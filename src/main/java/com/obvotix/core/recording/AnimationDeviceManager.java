/*
 * Drives frame-based recording and playback for a set of puppets, animation puppets, one sound
 * puppet and a track service. Recording runs RecordStepTask on a single-thread executor every
 * FRAME_DURATION_MS. Forward playback runs PlayScheduleTask on a second executor, which posts
 * playStepper to the handler so that each frame step, pause, runs on the handler's thread.
 * currentFrame and recordingLength are shared by all these tasks and are mirrored into the
 * optional MCTime timeline. The puppets list doubles as the lock that keeps a record step and
 * stopRecording from interleaving. setPaused starts playback, pause advances one frame, and resume
 * ends playback.
 */
package com.obvotix.core.recording;

import android.os.Handler;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.RecordingBridge;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.PuppetListener;
import com.obvotix.core.puppets.SoundPuppet;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.TrackedDrawingPuppet;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.recording.mcie2.trackmanagers.SoundPuppetTrackManager;
import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.storage.ContextRestorer;
import com.obvotix.core.utility.ViewTransforms;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.simpleframework.xml.Element;

public class AnimationDeviceManager implements ContextRestorer, PuppetListener, RecordingControl {

	/**
	 * These two values are static, so every instance shares them. Change them only through
	 * setFramesPerSecond, which keeps the duration in step with the rate.
	 */
	public static float FRAMES_PER_SECOND = 30f;
	/**
	 * At 30 fps this is 1000 / 30, about 33.33 ms. The schedulers turn it into about 33,333,333
	 * ns, so the fraction of a millisecond is kept.
	 */
	public static float FRAME_DURATION_MS = (float) (1.0 / AnimationDeviceManager.FRAMES_PER_SECOND) * 1000f;
	
	private ScheduledThreadPoolExecutor recordExecutor = null;
	private ScheduledFuture<?> recordTask = null;
	private ScheduledThreadPoolExecutor playExecutor = null;
	private ScheduledFuture<?> playTask = null;
	/**
	 * Recording and playing exclude each other, because startRecording and setPaused both return
	 * early while either flag is set.
	 */
	boolean recording = false;
	boolean playing = false;
	/**
	 * This is the frame the record and play steps act on and then advance. Saved data without it
	 * starts at 0.
	 */
	@Element(name="mCurrentFrame", required=false) long currentFrame = 0;
	ArrayList<TrackedDrawingPuppet> animationPuppets = null;
	List<Puppet> puppets = null;
	/**
	 * This is the number of recorded frames, and forward playback ends when currentFrame reaches
	 * it. Unlike mCurrentFrame, it is required in saved data.
	 */
	@Element(name="mRecordingLength") long recordingLength = 0;
	RecordingCallback callback = null;
	Handler handler = null;
	
	@Element(name="mSoundPuppet")
	private SoundPuppet soundPuppet = null;
	
	private boolean reverse = false;
	/**
	 * Holds the pending task from seekTo so that rewind can cancel it. The task clears this field
	 * itself when it runs.
	 */
	Runnable delayedStep = null;
    MCTime timeline = null;
    private FrameUpdater seeker = null;
    
    /**
     * Leaves the handler, tasks, seeker and sound listener unset. restoreContextDataSimpleXML must
     * run before this instance is used.
     */
    public AnimationDeviceManager() {
    	
    }
    
	/**
	 * soundPuppet must be non-null, because its listener is set here. The Handler binds to the
	 * constructing thread's Looper, so posted frame notifications and play steps run on that
	 * thread.
	 */
	public AnimationDeviceManager(RecordingCallback callback, ArrayList<TrackedDrawingPuppet> animationPuppets, List<Puppet> puppets, SoundPuppet soundPuppet) {
		super();
		this.animationPuppets = animationPuppets;
		this.puppets = puppets;
		this.callback = callback;
		this.soundPuppet = soundPuppet;
		this.soundPuppet.setListener(this);
		this.handler = new Handler();
		this.frameNotifier = new FrameNotifyTask(this);
		this.playStepper = new PlayStepTask(this);
		this.seeker = new FrameUpdateScheduler();
	}
	
	  /**
	   * Each call asks HandlerFactory again for the AnimationDeviceManager handler and casts it to
	   * RecordingBridge.
	   */
	  private static RecordingBridge getTrackService() {
	    return (RecordingBridge) HandlerFactory.createHandler(HandlerType.AnimationDeviceManager);
	  }
	
	public static float getFrameDurationMs() {
		return FRAME_DURATION_MS;
	}

	public static float getFramesPerSecond() {
		return FRAMES_PER_SECOND;
	}

	/**
	 * Recomputes the duration together with the rate; for example, 25 fps gives 40 ms. Timers that
	 * are already scheduled keep their period, and only later starts use the new one.
	 */
	public static void setFramesPerSecond(float framesPerSecond) {
		FRAMES_PER_SECOND = framesPerSecond;
		FRAME_DURATION_MS = (float) (1.0 / FRAMES_PER_SECOND) * 1000f;
	}

	@Override
	public final void setTrack(RecordingCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void setTrackManagers(ArrayList<TrackedDrawingPuppet> animationPuppets) {
		this.animationPuppets = animationPuppets;
	}
	
	@Override
	public final void setPuppets(ArrayList<Puppet> puppets) {
		this.puppets = puppets;
	}
	
	@Override
	public final SoundPuppet getSoundPuppet() {
		return this.soundPuppet;
	}

	@Override
	public final void startRecording() {

		if(recording || playing)
			return;

		reverse = false;
		
		recording = true;
				
		// Cancels any earlier timer with interruption before a new executor replaces the old one.
		if(recordTask != null) {
			recordTask.cancel(true);
		}
		
		recordExecutor = new ScheduledThreadPoolExecutor(1);

		if(recordExecutor != null) {                       

			// The track service and the sound start at currentFrame before any puppet does. At
			// frame 0, recording starts from scratch: existing sound tracks are removed first.
			getTrackService().startPlayback(currentFrame);
			
			if(soundPuppet != null) {
				if(currentFrame == 0)
					((SoundPuppetTrackManager)soundPuppet.getTrackManager()).removeSoundTracks();
				soundPuppet.getTrackManager().startRecording(currentFrame);
			}
			
			if(recordExecutor != null) {
			
				startRecordingPuppets();

				// At frame 0 the animation puppets from an earlier take are dropped as well, so
				// recording writes to a fresh list.
				if(currentFrame == 0 && animationPuppets.size() > 0) {
					animationPuppets.clear();
				}

				getTrackService().resetTrackAtStart(currentFrame);
				// An initial delay of 0 records the current frame at once, and the fixed rate then
				// keeps one tick per frame duration.
				recordTask = recordExecutor.scheduleAtFixedRate(new RecordStepTask(this), 0, (long) (FRAME_DURATION_MS * 1000 * 1000), TimeUnit.NANOSECONDS);
			}
		}

	}
	
	  private void beginRecordingFrame() {
	    getTrackService().resetTrackAtStart(currentFrame);
	  }
	  
	  /**
	   * Locks this object, not the puppets list that the record steps use, and skips null entries.
	   */
	  private synchronized void startRecordingPuppets() {
	    if (puppets.size() > 0) {
	      for (Puppet puppet : puppets) {
	        if (puppet != null) {
	          puppet.getTrackManager().startRecording(currentFrame);
	        }
	      }
	    }
	  }
	  
	  private void clearAnimationPuppets() {
	    if (currentFrame == 0 && animationPuppets.size() > 0) {
	      // First frame we need to clear the animation puppet.
	      animationPuppets.clear();
	    }
	  }
	  
	  private void startServiceRecording() {
	    getTrackService().startPlayback(currentFrame);
	  }
	  
	  private void startSoundRecording() {
	    if (soundPuppet != null) {
	      if (currentFrame == 0) {
	        ((SoundPuppetTrackManager) soundPuppet.getTrackManager()).removeSoundTracks();
	      }
	      soundPuppet.getTrackManager().startRecording(currentFrame);
	    }
	  }
	  
	  /**
	   *  Records the current frame on the last animation puppet.
	   */
	  private void recordAnimationPuppets() {
	    if (animationPuppets.size() > 0) {
	      animationPuppets.get(animationPuppets.size() - 1).getTrackManager().record(currentFrame);
	    }
	  }
	  
	  /**
	   *  Method to execute the recording of puppets.
	   */
	  private void recordPuppets() {
	    synchronized (puppets) {
	      if (puppets.size() > 0) {
	        for (Puppet puppet : puppets) {
	          puppet.getTrackManager().record(currentFrame);
	        }
	      }
	    }
	  }

	@Override
	public final void stopRecording() {
		
		// Taken before the flag changes, so a record step under way ends first and every track
		// stops at the same frame.
		synchronized (puppets) {
		if(recording == false)
			return;
				
		recording = false;
		
		// The take's length is the frame reached. For example, ticks for frames 0 to 89 leave
		// currentFrame at 90, so recordingLength is 90.
		recordingLength = currentFrame;
		if(timeline != null)
			timeline.mTimeRange.mDuration = currentFrame;
		
		if(recordTask != null) {
			// Cancels without interruption, so only future ticks are prevented. A tick that is
			// running already holds the puppets lock, and this method waits for it.
			recordTask.cancel(false);
			recordTask = null;
			recordExecutor.shutdown();
			recordExecutor = null;
		}
		
		if(animationPuppets.size() > 0) {
			// Only the newest animation puppet is stopped, matching RecordStepTask, which records
			// only that one.
			animationPuppets.get(animationPuppets.size() - 1).getTrackManager().stopRecording(currentFrame);
		}
		
			if(puppets.size() > 0) {
				for(Puppet puppet : puppets) {
					puppet.getTrackManager().stopRecording(currentFrame);
				}
			}

		getTrackService().stopPlayback();
		soundPuppet.getTrackManager().stopRecording(currentFrame);
		}

	}
	
	/**
	 * Stops recording first, so no further tick can add a frame after the track service drops its
	 * last one.
	 */
	@Override
	public final void onPuppetEvent() {
		stopRecording();
		getTrackService().removeLastFrame();
	}

	/**
	 * Forwards the puppet's lock state to the callback unchanged.
	 */
	@Override
	public final void onPuppetStateChanged(boolean state) {
		callback.setLocked(state);
	}

	
	private void stopAnimationPuppetRecording() {
	    if (animationPuppets.size() > 0) {
	      animationPuppets.get(animationPuppets.size() - 1).getTrackManager().stopRecording(currentFrame);
	    }
	  }
	  
	  private void stopPuppetRecording() {
	    synchronized (puppets) {
	      if (puppets.size() > 0) {
	        for (Puppet puppet : puppets) {
	          puppet.getTrackManager().stopRecording(currentFrame);
	        }
	      }
	    }
	  }
	  
	  private static void stopServiceTrack() {
	    getTrackService().stopPlayback();
	  }
	  
	  private void stopSoundRecording() {
	    soundPuppet.getTrackManager().stopRecording(currentFrame);
	  }

	
	@Override
	public final boolean isRecording() {
		return recording;
	}

    /**
     * Starts playback on all animation puppets.
     */
	private void startAnimationPuppetPlayback() {
		if (animationPuppets.size() > 0) {
			for(TrackedDrawingPuppet puppet : animationPuppets) {
				puppet.getTrackManager().startPlaying(currentFrame, reverse);
			}
		}		
	}
	
	private void startPuppetPlayback() {
		synchronized (puppets) {
			if(puppets.size() > 0) {
				for(Puppet puppet : puppets) {
					puppet.getTrackManager().startPlaying(currentFrame, reverse);
				}
			}
		}
	}
	
	private void startSoundPlayback() {
		soundPuppet.getTrackManager().startPlaying(currentFrame, reverse);
	}
	
	private void startServicePlayback() {
		getTrackService().seekTo(currentFrame);
	}
	
	/**
	 * Starts playback, forward or reverse. It does nothing while recording or playing.
	 */
	@Override
	public final void setPaused(boolean reverse) {
		if(recording || playing)
			return;
		
		playing = true;
		this.reverse = reverse;
		
		if(playTask != null) {
			playTask.cancel(true);
		}
		
		// Only forward playback gets an executor and a timer. In reverse, frames advance only when
		// pause is called from outside.
		if (!this.reverse)
			playExecutor = new ScheduledThreadPoolExecutor(1);

		// Playback from the end restarts at 0; for example, with a length of 90 and currentFrame
		// at 90, it starts again at frame 0.
		if(currentFrame >= recordingLength) {
			currentFrame = 0;
			if(timeline != null)
				timeline.mCurrentTime = 0;
		}
		
		if(playExecutor != null || this.reverse) {

			// Seeks with play false, so every track shows the start frame before the tracks begin
			// playing.
			seekToAndPlay(currentFrame, false);
			
			startAnimationPuppetPlayback();
			startPuppetPlayback();
			startServicePlayback();
			
			if(!this.reverse) {
				soundPuppet.getTrackManager().startPlaying(currentFrame, this.reverse);				
				// Each tick only posts playStepper through PlayScheduleTask. The frame work itself
				// runs on the handler's thread.
				playTask = playExecutor.scheduleAtFixedRate(new PlayScheduleTask(this), 0, (long) (FRAME_DURATION_MS * 1000 * 1000), TimeUnit.NANOSECONDS);
			}
		}
	}

	/**
	 * Plays one frame on every track and then advances currentFrame. Each group sits in its own
	 * try, so a failure in one still lets the others play and lets the frame advance.
	 */
	@Override
	public final void pause() {
		
		if(playExecutor != null || reverse) {
		
			try {
				if (animationPuppets.size() > 0) {
					for(TrackedDrawingPuppet puppet : animationPuppets) {
						if(puppet.getTrackManager().isPlayingInProgress()) {
							puppet.getTrackManager().play(currentFrame, reverse);
						}
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			try {
				// In reverse, the sound is not played per frame.
				if(!reverse) {
					soundPuppet.getTrackManager().play(currentFrame, reverse);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}

			try {
				if(!reverse) {
					synchronized (puppets) {
						if(puppets.size() > 0) {
							for(Puppet puppet : puppets) {
								if (puppet.getTrackManager().isPlayingInProgress()) {
									puppet.getTrackManager().play(currentFrame, false);
								}
							}
						}
					}
					
				} else {
					
					synchronized (puppets) {
						if(puppets.size() > 0) {
							for(Puppet puppet : puppets) {
								if (puppet.getTrackManager().isPlayingInProgress()) {
									// In reverse, video and DrawingPuppet2 puppets get
									// makeCurrentFrameCompression instead of play, while the other
									// puppets keep playing in reverse.
									if (ViewTransforms.containsPuppet(puppet, VideoPuppet.class) || ViewTransforms.containsPuppet(puppet, DrawingPuppet2.class)) {
									   puppet.getTrackManager().makeCurrentFrameCompression(currentFrame);									  
									} else {
									  puppet.getTrackManager().play(currentFrame, reverse);
									}
								}
							}
						}
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			try {
				getTrackService().seekFrom(currentFrame);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			
			// The timeline is advanced by one as well, so it stays equal to currentFrame.
			currentFrame++;
			
			if(timeline != null)
				timeline.mCurrentTime += 1;
			
			// Notifies only on even frames and on the last frame. For example, with a length of 7
			// it notifies at 2, 4, 6 and 7.
			if(currentFrame % 2 == 0 || currentFrame == recordingLength) {
				try {
					notifyFrame(currentFrame);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			
			// Forward playback ends itself here. Reverse playback is never ended by this method.
			if(currentFrame >= recordingLength && !reverse) {
				resume();
			}
		}
	}

	private void playServiceFrame() {
		getTrackService().seekFrom(currentFrame);
	}
	
	private void playAnimationPuppets() {
		if (animationPuppets.size() > 0) {
			for (TrackedDrawingPuppet puppet : animationPuppets) {
				if (puppet.getTrackManager().isPlayingInProgress()) {
					puppet.getTrackManager().play(currentFrame, reverse);
				}
			}
		}
	}
	
	private void playPuppets() {
		synchronized (puppets) {
			if (puppets.size() > 0) {
				for (Puppet puppet : puppets) {
					if (puppet.getTrackManager().isPlayingInProgress()) {
						puppet.getTrackManager().play(currentFrame, reverse);
					}
				}
			}
		}
	}
	
	private void playPuppetsWithCompression() {
		synchronized (puppets) {
			if (puppets.size() > 0) {
				for (Puppet puppet : puppets) {
					if (puppet.getTrackManager().isPlayingInProgress()) {
						if (ViewTransforms.containsPuppet(puppet, VideoPuppet.class) || ViewTransforms.containsPuppet(puppet, DrawingPuppet2.class)) {
							puppet.getTrackManager().makeCurrentFrameCompression(currentFrame);             
						} else {
							puppet.getTrackManager().play(currentFrame, reverse);
						}
					}
				}
			}
		}
	}
	
	private void playSoundPuppet() {
		soundPuppet.getTrackManager().play(currentFrame, reverse);
	}
	
	@Override
	public final boolean isPaused() {
		return playing;
	}

	/**
	 * Ends playback. It does nothing unless playback is active.
	 */
	@Override
	public final void resume() {
		if(playing) {

			// In forward playback the timer is cancelled first, so no further steps get scheduled
			// while the tracks are stopped.
			if(!reverse)
				reset();
			
			playing = false;
			
			synchronized (puppets) {
				if(puppets.size() > 0) {
					for(Puppet puppet : puppets) {
						puppet.getTrackManager().stopPlaying(currentFrame, reverse);
					}
				}
			}
			
			if (animationPuppets.size() > 0) {
				// Only the first animation puppet gets onReset.
				animationPuppets.get(0).onReset();
			}
			
			CoreServices.getInstance().getSlideItem().onPlaybackStopped(currentFrame);
			
			// The sound stop, the final frame notification and the finish callback happen only in
			// forward playback.
			if(!reverse) {
				soundPuppet.getTrackManager().stopPlaying(0, reverse);
				notifyFrame(currentFrame);
				callback.onPlaybackFinished();
			}
			
			// Clearing reverse here lets the next playback start from a known direction.
			reverse = false;
		}
	}

	private void stopServicePlayback() {
		CoreServices.getInstance().getSlideItem().onPlaybackStopped(currentFrame);
	}
	
	/**
	 * Cancels the play timer with interruption and shuts down its executor.
	 */
	@Override
	public final void reset() {
		if(playTask != null) {
			playTask.cancel(true);
			playTask = null;
		}
		if(playExecutor != null) {
			playExecutor.shutdown();
		}
	}
	
	private void stopPuppetPlayback() {
		synchronized (puppets) {
			if(puppets.size() > 0) {
				for(Puppet puppet : puppets) {
					puppet.getTrackManager().stopPlaying(currentFrame, reverse);
				}
			}
		}
	}
	
	private void resetFirstAnimationPuppet() {
		if (animationPuppets.size() > 0) {
			animationPuppets.get(0).onReset();
		}
	}
	
	private void stopSoundPlayback() {
		soundPuppet.getTrackManager().stopPlaying(0, reverse);
	}

	/**
	 * Moves every track to the given frame. The play flag reaches only the seeker.
	 */
	@Override
	public final void seekToAndPlay(long frame, boolean play) {
	  
		// With nothing recorded this returns before notifying or moving any track.
		if(recordingLength == 0) {
			return;
		}
		
		// The callback hears the new frame before currentFrame and the tracks change.
		notifyFrame(frame);
		currentFrame = frame;
		if(timeline != null)
			timeline.mCurrentTime = frame;
		
		// This local list comes from ViewTransforms and hides the puppets field. DrawingPuppet2
		// puppets are left out of this pass; the seeker and the DrawingPuppet overlays are updated
		// after it.
		List<Puppet> puppets = ViewTransforms.getPuppetsExcluding(DrawingPuppet2.class);

		if(puppets.size() > 0) {
			for (Puppet puppet : puppets) {
				if (puppet != null) {
					puppet.getTrackManager().makeCurrentFrame(frame, reverse);
				}
			}
		}

		seeker.makeCurrentFrame(frame, play, reverse);
		
		List<Puppet> overlays = CoreServices.getInstance().getSlideItem().getPuppetsOfType(DrawingPuppet.class);
		
		if(overlays.size() > 0) {
			for (Puppet puppet : overlays) {
				puppet.getTrackManager().makeCurrentFrame(frame, reverse);
			}						
		}
		
		if(animationPuppets.size() > 0) {
			for (TrackedDrawingPuppet puppet : animationPuppets) {
				puppet.getTrackManager().makeCurrentFrame(frame, reverse);
			}			
		}
		
		// The sound is moved last, and then onFrameChanged tells the callback that every track is
		// at the new frame.
		soundPuppet.getTrackManager().makeCurrentFrame(frame,  reverse);
		callback.onFrameChanged();
	}
	
	/**
	 * Repeats the puppet, seeker and overlay part of seekToAndPlay, without notifying the callback
	 * or moving currentFrame.
	 */
	private void seekPuppets(long frame, boolean play){
		List<Puppet> puppets = ViewTransforms.getPuppetsExcluding(DrawingPuppet2.class);

		if (puppets.size() > 0) {
			for (Puppet puppet : puppets) {
				if (puppet != null) {
					puppet.getTrackManager().makeCurrentFrame(frame, reverse);
				}
			}
		}
		
		seeker.makeCurrentFrame(frame, play, reverse);
		
		List<Puppet> overlays = CoreServices.getInstance().getSlideItem().getPuppetsOfType(DrawingPuppet.class);
		if (overlays.size() > 0) {
			for (Puppet puppet : overlays) {
				puppet.getTrackManager().makeCurrentFrame(frame, reverse);
			}
		}
	}
	
	private void renderOverlays(long frame) {
		List<Puppet> overlays = CoreServices.getInstance().getSlideItem().getPuppetsOfType(DrawingPuppet.class);
		if (overlays.size() > 0) {
			for (Puppet puppet : overlays) {
				puppet.getTrackManager().makeCurrentFrame(frame, reverse);
			}
		}	
	}
	
	/**
	 * Returns the compressed sound name at the current frame.
	 */
	@Override
	public final String getName()    {
		String name = ((SoundPuppetTrackManager)soundPuppet.getTrackManager()).playForCompression(currentFrame);
		return name;
	}
	
	/**
	 * Returns the length of the current sound track.
	 */
	@Override
	public final long getCurrentFrame()  {
		long length = ((SoundPuppetTrackManager) soundPuppet.getTrackManager()).getCurrentSoundTrackLength();
		return length;
	}
	
	/**
	 * Posts a DelayedStepTask after the given number of frames; for example, 60 frames at 30 fps
	 * wait 2000 ms. The new task replaces the one held in delayedStep.
	 */
	@Override
	public final void seekTo(long time) {
		delayedStep = new DelayedStepTask(this);				
		handler.postDelayed(delayedStep, (long) ((float)time * FRAME_DURATION_MS));
	}
	
	/**
	 * Removes the pending task from the handler and forgets it. When none is pending, this does
	 * nothing.
	 */
	@Override
	public final void rewind() {
		if(delayedStep != null) {
			handler.removeCallbacks(this.delayedStep);
			this.delayedStep = null;
		}
	}

	@Override
	public final long getStartFrame() {
		return currentFrame;
	}

	@Override
	public final long getEndFrame() {
		return recordingLength;
	}

	/**
	 * time must be non-null. It is kept, so later steps can write the current time and duration
	 * back into it.
	 */
	@Override
	public final void setTime(MCTime time) {
		this.timeline = time;
		currentFrame = time.mCurrentTime;
		recordingLength = time.mTimeRange.mDuration;
	}

	Runnable frameNotifier;
	Runnable playStepper;
	
	/**
	 * Narrows the frame to int for the callback and does nothing when no callback is set.
	 */
	final void notifyFrame(long frame) {

		if(callback != null) {
			callback.updateFrame((int)frame);
		}
	}
	
	@Override
	public final String getPuppetUrl() {
		return callback != null ? callback.getStatusText() : null;
	}
	
	/**
	 * Despite its name, this moves the current frame to the given value and mirrors it into the
	 * timeline.
	 */
	@Override
	public final void setLength(long length) {
		currentFrame = length;
		if(timeline != null)
			timeline.mCurrentTime = currentFrame;
	}
	
	/**
	 * Returns true when any puppet track, any animation puppet or the track service reports an
	 * updated display. Each loop stops at the first match.
	 */
	@Override
	public final boolean isLooping() {
		
	    boolean puppetUpdate = false;
		boolean animUpdate = false;
		boolean serviceUpdate = false;
		
		synchronized (puppets) {
			if(puppets.size() > 0) {
				for(Puppet puppet : puppets) {
					if(puppet.getTrackManager().isDisplayUpdated()) {
						puppetUpdate = true;
						break;
					}
				}
			}
		}
		
		if(animationPuppets.size() > 0) {
			for(TrackedDrawingPuppet puppet : animationPuppets) {
				if(puppet.isDisplayUpdated()) {
					animUpdate = true;
					break;
				}
			}
		}

		serviceUpdate = getTrackService().isDisplayUpdated();
		
		return puppetUpdate || animUpdate || serviceUpdate;
	}

	/**
	 * Rebuilds what serialization does not restore: the sound listener, a Handler on the calling
	 * thread, the delayed task variants and a new seeker.
	 */
	@Override
	public void restoreContextDataSimpleXML(ActivityContext context) {
		
		soundPuppet.setListener(this);
		
		handler = new Handler();
		frameNotifier = new DelayedFrameNotifyTask(this);
		playStepper = new DelayedPlayStepTask(this);
		seeker = new FrameUpdateScheduler();
		
	}

	/**
	 * Drops every reference, including the lock list puppets. Scheduled record and play steps read
	 * these fields, so they need to have stopped before this runs.
	 */
	@Override
	public final void release() {
		animationPuppets = null;
		puppets = null;
		recordExecutor = null;
		recordTask = null;
		playExecutor = null;
		playTask = null;
		callback = null;
		soundPuppet = null;
		handler = null;
		playStepper = null;
		frameNotifier = null;
	}

}
