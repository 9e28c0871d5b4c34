/*
 * Turns an ordered list of web view tracks into three tracks, index, URL and title, with one
 * one-frame subtrack per web view placed at its start frame. The index writer stores each web
 * view's list position. The URL and title writers store each text as a delta whose range spans the
 * previous web view's text. The private readers go the other way, rebuilding web view tracks and
 * their texts from such tracks. The list order becomes the subtrack order because every writer
 * appends with addSubtrackAtEnd.
 */
package com.obvotix.core.convert;

import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.recording.mcie.WebViewTrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCIndexFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCTextDeltaFrame;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.utility.TrackUtils;

import java.io.File;
import java.util.ArrayList;

public final class WebViewTrackWriter {

    /**
     * Update webviews - write index track
     *
     * @param track Selected index track
     * @param tracks Ordered webviews
     */
    public static void writeIndexTrack(MCITrack track, ArrayList<WebViewTrack> tracks) {
        // A null track or list makes the call do nothing; an empty list writes no subtracks.
        if (track == null || tracks == null)  {
            return;
        }
        WebViewTrack iTrack;
        MCSubtrack subTrack;

        for (int currIndex = 0; currIndex < tracks.size(); currIndex ++) {
            iTrack = tracks.get(currIndex);
            long iSFrame = iTrack.getStartFrame();
            // The long start frame is narrowed to int for the subtrack range.
            int startFrame = (int)(iSFrame);
            long duration = iTrack.getNumberOfFrames();

            // The subtrack is appended first and its single frame added afterwards, to the same
            // object; the frame value is the list position, so the third web view gets index frame
            // 2.
            subTrack = createSubtrack(MCFrameType.MCFrameTypeIndex,  startFrame);
            track.addSubtrackAtEnd(subTrack);
            subTrack.addFrame(new MCIndexFrame(currIndex));

        }
    }

    /**
     * Update webviews - read subtracks
     *
     * @param track Selected index track
     * @param tracks Ordered webviews
     */
    private static void readSubtracks(MCITrack track, ArrayList<WebViewTrack> tracks) {

        // A track with no subtracks adds nothing to the list.
        if (track == null || track.getSubtracksCount() == 0 || tracks == null) {
            return;
        }

        MCSubtrack subtrack;
        for (int idx=0; idx < track.getSubtracksCount(); idx++) {
            subtrack = track.getSubtrack(idx);

            // The web view starts at the subtrack's range location and gets the subtrack's
            // position as its second argument.
            WebViewTrack webviewTrack = new WebViewTrack(subtrack.mRange.mLocation, idx, null, null);

            // The duration comes from the range length, so reading back subtracks written by this
            // class gives one frame each.
            webviewTrack.setNumberOfFrames(subtrack.mRange.mLength);
            tracks.add(webviewTrack);
        }
    }

    /**
     * Url deltas writer
     *
     * @param track Url track
     * @param tracks Ordered webviews
     */
    public static void writeUrlDeltas(MCITrack track, ArrayList<WebViewTrack> tracks) {
        if (track == null || tracks == null)  {
            return;
        }
        WebViewTrack iTrack;
        MCSubtrack subTrack;
        int startFrame;
        // Holds the length of the text the previous subtrack wrote; it starts at 0 because nothing
        // precedes the first web view.
        int prevTextLength = 0;
        String text;

        for (int currIndex = 0; currIndex < tracks.size(); ++ currIndex) {
            iTrack = tracks.get(currIndex);
            // A null entry ends the loop, so the web views after it get no URL subtracks.
            if(iTrack == null) {
                break;
            }
            long iSFrame = iTrack.getStartFrame();
            startFrame = (int)iSFrame;

            subTrack = createSubtrack(MCFrameType.MCFrameTypeTextDelta,  startFrame);
            track.addSubtrackAtEnd(subTrack);
            text = iTrack.getUrlText();
            // A null URL is written as empty text, so the delta still spans the previous URL and
            // the next delta starts from length 0.
            if (text == null) {
                text = "";
            }

            // The range runs from 0 over the whole previous text; after "abc", a new URL is
            // written with range (0, 3).
            subTrack.addFrame(new MCTextDeltaFrame(new MCRange(0, prevTextLength), text));

            prevTextLength = text != null ? text.length() : 0;
        }
    }

    /**
     * Url address reader
     *
     * @param track Url track
     * @param tracks Ordered webviews
     */
    private static void readUrlAddresses(MCITrack track, ArrayList<WebViewTrack> tracks) {
        if (track == null || tracks == null) {
            return;
        }

        for (WebViewTrack iTrack : tracks) {
            // The URL is the track text at the web view's start frame, narrowed to int.
            String url = TrackUtils.getTextAtIndex(track, (int)iTrack.getStartFrame());

            iTrack.setUrlAddress(url);
        }
    }

    /**
     * Title deltas writer
     *
     * @param track Title track
     * @param tracks Ordered webviews
     */
    public static void writeTitleDeltas(MCITrack track, ArrayList<WebViewTrack> tracks) {
        if (track == null || tracks == null)  {
            return;
        }
        WebViewTrack iTrack;
        MCSubtrack subTrack;
        int startFrame;
        int prevTextLength = 0;
        String text;

        for (int currIndex = 0; currIndex < tracks.size(); ++ currIndex) {
            iTrack = tracks.get(currIndex);
            // A null entry ends the loop, so the web views after it get no title subtracks.
            if (iTrack == null) {
                break;
            }
            long sFrame = iTrack.getStartFrame();
            startFrame = (int)sFrame;

            subTrack = createSubtrack(MCFrameType.MCFrameTypeTextDelta,  startFrame);
            track.addSubtrackAtEnd(subTrack);
            text = iTrack.getTitleText();
            if (text == null) {
                text = "";
            }

            // Same delta scheme as the URL writer: the range covers the previous title's full
            // length, or 0 for the first title.
            subTrack.addFrame(new MCTextDeltaFrame(new MCRange(0, prevTextLength), text));

            prevTextLength = text != null ? text.length() : 0;
        }
    }

    /**
     * Text title reader
     *
     * @param track Title track
     * @param tracks Ordered webviews
     */
    private static void readTitleTexts(MCITrack track, ArrayList<WebViewTrack> tracks) {
        if (track == null || tracks == null) {
            return;
        }

        for (WebViewTrack iTrack : tracks) {
            // The title is the track text at the web view's start frame.
            String text = TrackUtils.getTextAtIndex(track, (int) iTrack.getStartFrame());

            iTrack.setTitleText(text);
        }
    }

    /**
     * Create a one-frame subtrack of the given frame type
     *
     * @param frameType Frame type of the subtrack
     * @param startFrame Start frame of the subtrack
     * @return New subtrack
     */
    private static MCSubtrack createSubtrack(MCFrameType frameType, long startFrame)  {
        // Every subtrack built here is one frame long, has no settings and uses version 0.1.
        return new MCSubtrack(frameType, MCSettingsType.MCSettingsStructTypeNone, new MCVersion(0, 1),  new MCRange((int)(startFrame), 1));
    }

    /**
     * Rename cached file to the asset's unique id and extension
     *
     * @param filePath Path of the cached file
     * @param asset Asset giving the new name
     */
    private static void renameCachedFile(String filePath, Asset asset) {
        if (asset == null || filePath == null) {
            return;
        }
        File srcFile = null;
        File trgFile = null;

        srcFile = filePath != null ? new File(filePath) : null;

        String filePathTo = null;
        if (asset != null) {
            // The target stays in the source's directory and is named from the asset's canonical
            // unique id and extension; a bare file name has no parent, which leaves the target
            // null and the file unrenamed.
            filePathTo = srcFile.getParent();
            if (filePathTo != null) {
                filePathTo += File.separator + asset.getCanonicalUniqueID() + "." + asset.getExtension();
            }
        }
        trgFile = filePathTo != null ? new File(filePathTo) : null;

        // The rename happens only if the source file exists.
        if (srcFile!= null && srcFile.exists() && trgFile != null) {
            srcFile.renameTo(trgFile);
        }
    }

    /**
     * Filename utility
     *
     * @param fromFilePath Source path
     * @param toFilePath Target path
     */
    private static void renameFile(String fromFilePath, String toFilePath) {
        // With either path null nothing is renamed; the source's existence is not checked before
        // renameTo.
        if (toFilePath == null || fromFilePath == null) {
            return;
        }
        File srcFile = null;
        File trgFile = null;

        srcFile = fromFilePath != null ? new File(fromFilePath) : null;
        trgFile = toFilePath != null ? new File(toFilePath) : null;

        if (srcFile != null && trgFile != null) {
            srcFile.renameTo(trgFile);
        }
    }
}
