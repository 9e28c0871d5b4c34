/*
 * Builds, for each soundtrack of the current slide, a mixed audio file from that soundtrack's own
 * recording and the audio of video puppets recorded inside the soundtrack's time range. run walks
 * the soundtracks. For each video it calls exportPuppetAudio, which uses the frame-concatenation
 * native wrapper to cut the matching audio into a temporary .m4a. needsMixing then decides whether
 * the collected files must go through the native mixer. The class shares state with its
 * AudioMixdown owner: it clears and fills owner.fileStatus and reads owner.finished between steps
 * to stop early.
 */
package com.obvotix.core.export;

import com.obvotix.core.CoreServices;
import com.obvotix.core.nativewrappers.AppendResult;
import com.obvotix.core.nativewrappers.AudioMixerNativeWrapper;
import com.obvotix.core.nativewrappers.AudioUtilsNativeWrapper;
import com.obvotix.core.nativewrappers.ConcatFramesNativeWrapper;
import com.obvotix.core.nativewrappers.VideoUtilsNativeWrapper;
import com.obvotix.core.puppets.AudioPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.recording.mcie2.trackmanagers.MCTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.MCVideoPuppetTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCFloatFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameLocation;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaState;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.utility.TimeFormat;
import com.obvotix.core.utility.TrackUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Mixes the audio of the video puppets with each soundtrack into a temporary .m4a file
final class ExportAudioMixer implements Runnable
{
    /**
     * Shared with the mixdown that started this runnable; its finished flag is read to stop work
     * and its fileStatus map receives the results.
     */
    final AudioMixdown owner;

    ExportAudioMixer(AudioMixdown owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        // Clearing first leaves fileStatus holding only soundtracks handled in this run.
        owner.fileStatus.clear();
        ArrayList<AudioPuppet> soundtracks = CoreServices.getInstance().getSlideItem().getSoundtrackFamily().getSoundtracks();
        final List<Puppet> videos = CoreServices.getInstance().getSlideItem().getPuppetsOfType(VideoPuppet.class);

        for (final AudioPuppet soundtrack : soundtracks)
        {
            // Stopping is checked before each soundtrack and again after its video exports, so a
            // soundtrack whose exports are under way finishes that step first.
            if (owner.finished)
            {
                break;
            }

            // Only the first subtrack's range bounds which video audio is taken; it is wrapped in
            // a new MCRange before being passed on.
            final MCSubtrack subtrack = soundtrack.getAudioTrackManager().getMultimediaTrack().getSubtrack(0);
            ArrayList<File> audioFiles = new ArrayList<File>();
            for (Puppet puppet : videos)
            {
                // Videos without audio, or with nothing written inside the range, yield null and
                // are left out.
                File videoAudioFile = exportPuppetAudio((VideoPuppet)puppet, soundtrack.getCanonicalUniqueID(), new MCRange(subtrack.mRange));
                if (videoAudioFile != null)
                {
                    audioFiles.add(videoAudioFile);
                }
            }

            if (owner.finished)
            {
                break;
            }

            // The soundtrack's own recording is added last and only if it exists on disk, so the
            // list may hold video audio alone.
            File sourceAudio = new File(soundtrack.getAudioFilePath());
            if (sourceAudio.exists())
            {
                audioFiles.add(sourceAudio);
            }

            File mixedSoundtrack = new File(ProjectStorage.getTemporaryFile(soundtrack.getCanonicalUniqueID() + "_mixed.m4a").getAbsolutePath());

            // Mixing runs when needsMixing says so, or when video audio was found without the
            // source file. Example: one video file and no source file gives one entry, so
            // needsMixing returns false unless the rate test fires, but the list lacks the source,
            // so the single video file still goes through the mixer.
            if (needsMixing(audioFiles, sourceAudio) || (!audioFiles.isEmpty() && !audioFiles.contains(sourceAudio)))
            {
                // The ID is marked before mixing and removed if mixAudioFiles returns false, so
                // after run an entry means the mixer reported success.
                owner.fileStatus.put(soundtrack.getCanonicalUniqueID(), true);

                if (!mixAudioFiles(audioFiles, mixedSoundtrack))
                    owner.fileStatus.remove(soundtrack.getCanonicalUniqueID());
            }
        }
    }

    /**
     * Returns true for a source whose reported sampling rate is non-zero and not 44100; otherwise
     * returns true only when there is more than one file. A rate of 0 skips the rate test.
     * Example: a lone 48000 Hz source returns true, while a lone 44100 Hz source returns false.
     */
    private static boolean needsMixing(ArrayList<File> audioFiles, File sourceAudio)
    {
        final boolean multipleFiles = audioFiles.size() > 1;

        int sourceSampleRate = AudioUtilsNativeWrapper.getSamplingRate(sourceAudio.toString());
        if (sourceSampleRate != 0 && sourceSampleRate != 44100)
        {
            // Audio not sampled at 44.1 kHz is resampled by the mixer
            return true;
        }

        return multipleFiles;
    }

    /**
     * Writes the video's audio for subtracks inside range into a temporary .m4a named from the
     * soundtrack and video IDs. Gaps between kept subtracks are padded with blank frames, and each
     * subtrack is appended with volume taken from the video's volume track. Returns the file, or
     * null when the video has no audio or nothing was appended.
     */
    private static File exportPuppetAudio(VideoPuppet video, String soundtrackID, MCRange range)
    {
        final String videoFilePath = video.getSourcePath();
        File outputFile = null;
        boolean wroteAudio = false;

        final boolean videoHasAudio = videoFilePath != null && VideoUtilsNativeWrapper.containsAudio(videoFilePath);
        if (videoHasAudio)
        {
            outputFile = ProjectStorage.getTemporaryFile(soundtrackID + "_" + video.getCanonicalUniqueID() + ".m4a");

            // The concatenator is driven through static calls that run as one sequence:
            // initialize, open input, open output, and then finalizeOutput and cleanUpEncoder
            // below, even when no subtrack is appended.
            ConcatFramesNativeWrapper.initialize();
            ConcatFramesNativeWrapper.openInput(videoFilePath);
            ConcatFramesNativeWrapper.openOutputWithHeader(outputFile.getAbsolutePath());
            final MCITrack multimediaTrack = ((MCVideoPuppetTrackManager)video.getTrackManager()).getMultimediaTrack();

            if (multimediaTrack != null && multimediaTrack.getSubtracksCount() > 0)
            {
                MCSubtrack prevSubtrack = null;
                for (int i = 0; i < multimediaTrack.getSubtracksCount(); ++i)
                {
                    final MCSubtrack subtrack = multimediaTrack.getSubtrack(i);

                    // Subtracks without frames or recorded while seeking hold no audio and are skipped
                    final boolean isSilent = isSilentSubtrack(subtrack);
                    if (isSilent)
                        continue;

                    // Subtracks starting before the range are passed over. The first one ending
                    // past the range end stops the loop, so later subtracks are not examined.
                    if (subtrack.mRange.mLocation >= range.mLocation)
                    {
                        if (subtrack.mRange.mLocation + subtrack.mRange.mLength > range.mLocation + range.mLength)
                            break;

                        if (subtrack != null)
                        {
                            // The gap is measured from the end of the previous subtrack, or from 0
                            // for the first. Example: a previous location of 100 with length 50
                            // and this location of 200 gives a gap of 50, which
                            // TimeFormat.msToFrames converts before blank padding.
                            int gap = subtrack.mRange.mLocation;
                            if (prevSubtrack != null)
                                gap -= prevSubtrack.mRange.mLocation + prevSubtrack.mRange.mLength;
                            int start = TimeFormat.msToFrames(gap);
                            if (start > 0)
                                ConcatFramesNativeWrapper.appendBlankFrames(start);

                            MCMultimediaFrame firstFrame = (MCMultimediaFrame)subtrack.getFrame(0);

                            // Frame times are scaled by 1000 into the integer unit seekInput
                            // takes. Example: a first frame at 2.5 and a last frame at 4.0 give
                            // 1500. A length of 0 skips both the seek and the append loop.
                            final int subtrackLength = (int)((((MCMultimediaFrame)subtrack.getLastFrame()).getCurrentTime() - firstFrame.getCurrentTime()) * 1000.0f);
                            if (subtrackLength > 0)
                                ConcatFramesNativeWrapper.seekInput((int)(1000.0f * (firstFrame.getCurrentTime())));

                            AppendResult result = AppendResult.Continue;
                            float value = 1.0f;
                            // appendFrames is called repeatedly while it returns Continue. Each
                            // call uses the volume found for the input's new position, so volume
                            // changes apply chunk by chunk; the first chunk uses 1.0.
                            while (result == AppendResult.Continue && subtrackLength > 0)
                            {
                                // Volume values outside 0 to 1 fall back to 1.0.
                                if (value < 0.0f || value > 1.0f)
                                    value = 1.0f;

                                result = ConcatFramesNativeWrapper.appendFrames(subtrackLength, value);
                                final int inputPosition = ConcatFramesNativeWrapper.getInputPosition();
                                // Maps the input position back onto the timeline: the time elapsed
                                // since the first frame is converted to frames and added to the
                                // subtrack's location. Example: an input at 3000 with the first
                                // frame at 2.5 gives location + toFrameCount(0.5).
                                final int position = subtrack.mRange.mLocation + TimeFormat.toFrameCount(((float)inputPosition / 1000.0f) - firstFrame.getCurrentTime());

                                // The volume keyframe on the Before side of the position sets the
                                // volume; if none is found, the previous value is kept.
                                final MCFrameLocation volumeLocation = TrackUtils.getFrameLocation(((MCVideoPuppetTrackManager)video.getTrackManager()).getVolumeTrack(), position, MCTrackManager.FrameBeforeOrAfter.Before);
                                if (volumeLocation != null && volumeLocation.mFrame != null)
                                    value = ((MCFloatFrame)volumeLocation.mFrame).mValue;

                                wroteAudio = true;
                            }
                        }
                    }

                    // Set for every non-silent subtrack, including ones before the range, so the
                    // first in-range gap is measured from the last earlier subtrack.
                    prevSubtrack = subtrack;
                }
            }

            ConcatFramesNativeWrapper.finalizeOutput();
            ConcatFramesNativeWrapper.cleanUpEncoder();
        }

        // A file with no appended audio is deleted and null is returned, so it never reaches the
        // mixer.
        if (!wroteAudio && outputFile != null && outputFile.exists())
        {
            outputFile.delete();
            outputFile = null;
        }

        return outputFile;
    }

    /**
     * Treats a null subtrack, a missing first frame, or a first frame recorded in seeking state as
     * silent; only the first frame is inspected.
     */
    private static boolean isSilentSubtrack(MCSubtrack subtrack)
    {
        if (subtrack == null)
        {
            return true;
        }

        Preconditions.reportNullIfDebug(subtrack.getFrame(0), "Subtrack has no frame");
        final boolean hasFrame = subtrack.getFrame(0) != null;
        if (!hasFrame || ((MCMultimediaFrame)subtrack.getFrame(0)).getState() == MCMultimediaState.MCMultimediaStateSeeking)
        {
            // No frame, or a frame recorded in seek state - this range holds no data
            return true;
        }

        return false;
    }

    /**
     * Returns false for an empty list without touching the native mixer. Otherwise it configures
     * the mixer, opens each file as an input labelled by its name with ".m4a" removed (so
     * "a_b.m4a" becomes "a_b"), opens the output, and returns mix's result.
     */
    private static boolean mixAudioFiles(ArrayList<File> audioFiles, File mixedFile)
    {
        if (audioFiles.size() == 0)
            return false;

        AudioMixerNativeWrapper.configure();
        for (File audio : audioFiles)
        {
            AudioMixerNativeWrapper.openInput(audio.getAbsolutePath(), audio.getName().replace(".m4a", ""));
        }
        AudioMixerNativeWrapper.openOutput(mixedFile.getAbsolutePath());
        return AudioMixerNativeWrapper.mix();
    }
}
