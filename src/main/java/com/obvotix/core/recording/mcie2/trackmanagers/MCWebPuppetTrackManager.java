/*
 * Records a web puppet as a series of page screenshots, each tagged with the frame at which it was
 * taken and with the page's URL and title text, and replays them by showing the saved images in an
 * ImageView while the WebView is hidden. While recording, record() posts mCreateAndSaveWebTrack.
 * createAndSaveWebTrack grabs the WebView's drawing cache, appends a WebViewTrack and hands the
 * image path to a BitmapSaveRunnable on a new thread. Each new entry closes the frame count of the
 * one before it. Playback walks mWebTrackList in order through mWebCurrentTrackIndex, and
 * makeCurrentFrame seeks by counting the entries that start at or before a frame. The in-memory
 * list is converted to and from three MC tracks (index, URL, title), which are read from and
 * written to track files and listed under the keys ImageIndex, Address and Title.
 */
package com.obvotix.core.recording.mcie2.trackmanagers;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.convert.WebViewTrackWriter;
import com.obvotix.core.storage.SlideDir;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.slides.files.paths.ImageAsset;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.WebPuppetAdapter;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.WebMode;
import com.obvotix.core.puppets.WebPuppet;
import com.obvotix.core.recording.mcie.WebViewTrack;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCIndexFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCRecording;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCTextDeltaFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCTrack;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.TrackUtils;
import com.obvotix.core.utility.TrimMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every override except record calls the superclass method first and then handles the web state;
 * record forwards to the superclass only while a web recording is active.
 */
public class MCWebPuppetTrackManager extends MCGraphicTrackManager {

    /**
     * Key under which getMCTracksList lists the screenshot index track.
     */
    public static final String JSON_KEY_TRACK_CHANGE_TYPE_SCREEN_SHOT_INDEX = "ImageIndex";
    /**
     * Delay passed to postDelayed when the scroll-end detector is started.
     */
    public static final int SCROLLING_END_DETECTION_TIMEOUT = 100;
    private static final int PAGE_LAODING_SKIP_FACTOR = 5;
    private static final int WEBVIEW_SCREENSHOT_QUALITY = 70;

    /**
     * Guards startRecording and stopRecording against repeated calls and gates record(), so a
     * second start does not reset the mode or restart the detector.
     */
    private boolean                         mWebRecInProgress = false;
    /**
     * Same guard for the playback pair; play() does nothing while it is false.
     */
    private boolean                         mWebPlayInProgress = false;
    /**
     * Entry waiting for its start frame during play(); null means the next call fetches one
     * through getWebNextTrack.
     */
    private WebViewTrack                    mWebCurrentTrack = null;
    /**
     * Index of the entry getWebNextTrack will return next; makeCurrentFrame recomputes it when
     * seeking.
     */
    private int                             mWebCurrentTrackIndex = 0;
    /**
     * Shows saved screenshots during playback in place of the WebView.
     */
    private ImageView                       mPlayingView = null;
    /**
     * Screenshot entries in start-frame order, because recording appends them as time advances;
     * setXMLWebTrackList can replace the list and convertToXMLTrack appends to it.
     */
    private ArrayList<WebViewTrack>         mWebTrackList = null;
    private MCITrack                        mMCTitleTrack = null;
    private MCITrack                        mMCUrlTrack = null;
    private MCITrack                        mMCIndexTrack = null;
    /**
     * Set when recording starts without a page reload, so the first record() call captures at
     * once.
     */
    private boolean                         mRecordingStart = false;


    /**
     * Holds the latest capture beyond createAndSaveWebTrack; each capture replaces it.
     */
    Bitmap                                  mWebBitmap = null;

    // Used to determine when the image scrolling (in webview) has ended
    boolean                                 mWebScrollingInProgress = true;
    /**
     * Kept so stopRecording can remove the pending detector callback.
     */
    private Runnable                        mScrolingEndRunnable = null;
    /**
     * While true and no start capture is pending, the next record() posts a capture and then
     * clears it.
     */
    boolean makeScreenshot=true;
    /**
     * Reset to zero each time the scroll-end detector starts.
     */
    int mPageLoadingSkipCounter = 0;

    /**
     * Builds two text-delta tracks for URL and title and one index track, all at the TrackUtils
     * version, gives them default initial frames and creates the transparent playback view from
     * the app context.
     */
    public MCWebPuppetTrackManager(Puppet puppet) {
        super(puppet);
        mWebTrackList = new ArrayList<WebViewTrack>();
        mMCUrlTrack = new MCTrack(MCFrameType.MCFrameTypeTextDelta,  MCSettingsType.MCSettingsStructTypeNone, TrackUtils.getVersion(), 0);
        mMCTitleTrack = new MCTrack(MCFrameType.MCFrameTypeTextDelta, MCSettingsType.MCSettingsStructTypeNone, TrackUtils.getVersion(), 0);
        mMCIndexTrack = new MCTrack(MCFrameType.MCFrameTypeIndex, MCSettingsType.MCSettingsStructTypeNone, TrackUtils.getVersion(), 0);
        setInitialFrames(mMCUrlTrack, mMCTitleTrack, mMCIndexTrack);
        mPlayingView = new ImageView(CoreServices.getInstance().getContext());
        mPlayingView.setBackgroundColor(0x00000000);	// transparent
    }

    /**
     * Gives a track a default initial frame only if it has none, so a track that already has one
     * keeps it; the defaults are empty text over range (0, 0) and index 0. Any null argument
     * throws NullPointerException before a track is touched.
     */
    public void setInitialFrames(MCITrack urlTrack,
                                 MCITrack titleTrack,
                                 MCITrack indexTrack) {
        if (urlTrack == null || titleTrack == null || indexTrack == null) {
            throw new NullPointerException("urlTrack, titleTrack or indexTrack is null");
        }

        MCTextDeltaFrame urlFrame = new MCTextDeltaFrame(new MCRange(0, 0), "");
        if (urlTrack.getInitialFrame() == null) {
            urlTrack.setInitialFrame(urlFrame);
        }
        MCTextDeltaFrame titleFrame = new MCTextDeltaFrame(new MCRange(0,0), "");
        if (titleTrack.getInitialFrame() == null) {
            titleTrack.setInitialFrame(titleFrame);
        }
        MCIndexFrame indexFrame = new MCIndexFrame(0);
        if (indexTrack.getInitialFrame() == null) {
            indexTrack.setInitialFrame(indexFrame);
        }
    }

    /**
     * Looks the handler up from HandlerFactory on every call; the cast throws ClassCastException
     * if the factory returns another type.
     */
    protected WebPuppetAdapter getBackwardsCompatybility() {
        return (WebPuppetAdapter)HandlerFactory.createHandler(HandlerType.MCWebPuppetTrackManager);
    }

    /**
     * Order matters: the mode is tested before it is forced to WebView mode below, so a puppet
     * coming from image mode reloads its page, while one already in WebView mode sets
     * mRecordingStart for an immediate first capture.
     */
    @Override
    public void startRecording(long frame) {
        super.startRecording(frame);
        if (!mWebRecInProgress) {
            mWebRecInProgress = true;
            switchOffPlayingMode();

            // Inside this branch setLocked(!isLocked()) amounts to setLocked(false), so the puppet
            // is editable while recording.
            if (mItsGraphicPuppet.isLocked())
                mItsGraphicPuppet.setLocked(!mItsGraphicPuppet.isLocked());
            if (((WebPuppet)mItsGraphicPuppet).mode == WebMode.eWebMode_ImageViewMode)
                ((WebPuppet)mItsGraphicPuppet).getWebView().reload();
            else
                mRecordingStart = true;

            ((WebPuppet)mItsGraphicPuppet).mode = WebMode.eWebMode_WebViewMode;

            startScrollingEndDetector();
        }
    }

    @Override
    public void record(long frame) {
        if (mWebRecInProgress) {
            super.record(frame);
            if (mWebTrackList != null)	{
                if (makeScreenshot && (!mRecordingStart)) {
                    recordWebTrack();
                    makeScreenshot = false;
                } else if (mRecordingStart) {
                    mRecordingStart=false;
                    recordWebTrack();
                }
            }
        }
    }

    /**
     * Resets the scroll flag and the skip counter, then posts a new WebScrollRunnable and keeps
     * the reference so stopRecording can cancel it.
     */
    private void startScrollingEndDetector() {
        mWebScrollingInProgress = true;
        mPageLoadingSkipCounter = 0;
        mScrolingEndRunnable = new WebScrollRunnable(this);
        CoreServices.getInstance().postDelayed(mScrolingEndRunnable, SCROLLING_END_DETECTION_TIMEOUT);
    }

    /**
     * Closes the last entry at the stop frame: an entry starting at 120 stopped at 300 gets 180
     * frames. The puppet is locked again and the detector callback is removed.
     */
    @Override
    public void stopRecording(long frame) {
        super.stopRecording(frame);
        if (mWebRecInProgress) {
            ((WebPuppet)mItsGraphicPuppet).mode = WebMode.eWebMode_WebViewMode;
            mWebRecInProgress = false;
            if (mItsGraphicPuppet.isLocked() ==  false)
                mItsGraphicPuppet.setLocked(!mItsGraphicPuppet.isLocked());
            if (mWebTrackList.size() > 0) {
                WebViewTrack last = mWebTrackList.get(mWebTrackList.size() - 1);
                last.setNumberOfFrames(frame - last.getStartFrame());
            }

            if (mScrolingEndRunnable != null) {
                CoreServices.getInstance().removeCallbacks(mScrolingEndRunnable);
                mScrolingEndRunnable = null;
            }
        }
    }

    /**
     * The capture is deferred through CoreServices.post rather than taken inside record().
     */
    private void recordWebTrack() {
        // If we are recording  and the track managers view is a web view make a screenshot
        CoreServices.getInstance().post(mCreateAndSaveWebTrack);
    }

    /**
     * One shared instance, so every capture request posts the same runnable.
     */
    final Runnable mCreateAndSaveWebTrack = new WebTrackRunnable(this);

    /**
     * The start frame is read from the project service before the capture, so the entry is stamped
     * with the frame at which the runnable ran.
     */
    final void createAndSaveWebTrack( WebView mWebView) {

        long trackStartTime = CoreServices.getInstance().getProjectService().getCurrentFrame();

        //creating bitmap with device resolution
        mWebView.setDrawingCacheEnabled(true);
        mWebBitmap = Bitmap.createBitmap(mWebView.getDrawingCache());
        mWebView.setDrawingCacheEnabled(false);

        // Only a non-null capture creates an image and an entry.
        if (mWebBitmap != null)	{
            Integer trackIndex;
            getBackwardsCompatybility().createWebPuppetImage((WebPuppet)mItsGraphicPuppet, mWebBitmap.getWidth(), mWebBitmap.getHeight());

            // Both branches give the list size, so indices run 0, 1, 2 in capture order and match
            // list positions.
            if (mWebTrackList.size() > 0)
                trackIndex = mWebTrackList.size();
            else
                trackIndex = 0;

            // The entry is added before the file name is built from the same index: with two
            // entries already present, the new one gets index 2 and the path for index 2.
            createAndAddNewTrack(trackStartTime, trackIndex);
            compressAndSave(getNameForTrackBitmap(trackIndex));
        }

    }

    /**
     * The new entry takes the puppet's current search and title text. The previous entry's length
     * becomes the gap between starts: a last start of 40 and a new start of 100 give 60 frames.
     */
    private void createAndAddNewTrack(long trackStartTime, int trackIndex) {
        WebViewTrack newTrack = new WebViewTrack(trackStartTime, trackIndex, ((WebPuppet)mItsGraphicPuppet).getSearchText(),((WebPuppet)mItsGraphicPuppet).getTitleText());
        if (mWebTrackList.size() > 0) {
            WebViewTrack last = mWebTrackList.get(mWebTrackList.size() - 1);
            last.setNumberOfFrames(trackStartTime - last.getStartFrame());
        }
        mWebTrackList.add(newTrack);
    }

    /**
     * Each save runs on its own new thread, so the caller does not wait, and saves are not ordered
     * against each other.
     */
    private void compressAndSave(String canonicalUniqueID) {
        BitmapSaveRunnable saveRunnable = new BitmapSaveRunnable(this, canonicalUniqueID);
        Thread t = new Thread(saveRunnable);
        t.start();
    }

    /**
     * Delegates to the adapter and passes this manager so it can call back into the path methods
     * below.
     */
    public String getNameForTrackBitmap(Integer trackIndex) {
        return getBackwardsCompatybility().getScreenshotPath(this, trackIndex);
    }

    /**
     * Builds the PNG path from the image asset's canonical unique ID for that index; returns null
     * when the puppet has no asset there or storage returns no file.
     */
    public String getCommonSaveConceptScreenshotPath(Integer trackIndex) {
        if (((WebPuppet)mItsGraphicPuppet).getImageAsset(trackIndex) != null) {
                File file =  ProjectStorage.getImageFile(((WebPuppet)mItsGraphicPuppet).getImageAsset(trackIndex).getCanonicalUniqueID() + ".png");
                if (file != null)
                    return file.getAbsolutePath();
            }
        return null;
    }

    /**
     * Puppet index 3 and track 2 give slideDir + "3" + separator + "WebScreenShot2.jpg"; a null
     * slide directory is returned as null.
     */
    public String getXMLSaveConceptScreenshotPath(Integer trackIndex) {
        String slideDir = com.obvotix.core.storage.ProjectStorage.getSlideDirPath(CoreServices.getInstance().getSlideItem().getSlideId(), SlideDir.eEESlideDir_WebView);
        if (slideDir != null)
            return  slideDir + String.valueOf(mItsGraphicPuppet.getIndex()) + File.separator + "WebScreenShot"
                    + trackIndex.toString() + ".jpg";
        return slideDir;
    }

    private void removeWebFilesFromDisc() {
        int trackSize = mWebTrackList.size();

        for (Integer i = 0; i < trackSize; i++) {
            String path = getNameForTrackBitmap(i);
            // in case something is empty we will try to continue
            if (path != null) {
                FileUtils.deleteFile(path);

                ImageAsset imageAsset = ((WebPuppet)mItsGraphicPuppet).getImageAsset(i);

                getBackwardsCompatybility().addImageAsset(imageAsset);
            }
        }
        getBackwardsCompatybility().refreshWebPuppet((WebPuppet)mItsGraphicPuppet);
    }

    @Override
    public void startPlaying(long frame, boolean fromTimeline) {
        super.startPlaying(frame, fromTimeline);
        if (!mWebPlayInProgress) {
            ((WebPuppet)mItsGraphicPuppet).mode = WebMode.eWebMode_ImageViewMode;
            mWebPlayInProgress = true;
            switchOnPlayingMode();

            if (mItsGraphicPuppet.isLocked() ==  false)
                mItsGraphicPuppet.setLocked(!mItsGraphicPuppet.isLocked());
            ((WebPuppet)mItsGraphicPuppet).hideCursor();
        }
    }

    @Override
    public void play(long frame, boolean inRange) {
        super.play(frame, inRange);
        if (mWebPlayInProgress) {
            if (mWebCurrentTrack == null)	{
                mWebCurrentTrack = getWebNextTrack();
                if (mWebCurrentTrack == null)
                    return;
            }
            if ((mWebCurrentTrack != null)) {
                if (checkIfTrackPlayingShouldBeDone(frame)) {
                    if (mWebCurrentTrack.getTrackStarted() == false) {
                        mWebCurrentTrack.setTrackStarted(true);
                        showTrack(mWebCurrentTrack.getImageNumber(), mWebCurrentTrack.getUrlText(), mWebCurrentTrack.getTitleText());
                        mWebCurrentTrack = null;
                        // Tells the animation manager the display changed after a new image is
                        // shown.
                        mAnimationManager.setDiplayUpdated(true);
                    }
                }
            }
        }
    }

    /**
     * If the image fails to load, the view keeps its previous image, but the puppet's URL and
     * title text are still updated.
     */
    private void showTrack(int trackIndex, String urlText, String titleText) {
        Bitmap bitmap = BitmapUtils.loadBitmap(getNameForTrackBitmap(trackIndex));
        if (bitmap != null && mPlayingView != null) {
            mPlayingView.setImageBitmap(bitmap);
        }
        ((WebPuppet)mItsGraphicPuppet).setSearchText(urlText);
        ((WebPuppet)mItsGraphicPuppet).setTitleText(titleText);
    }

    @Override
    public void stopPlaying(long frame, boolean backUp) {
        super.stopPlaying(frame, backUp);
        // check for mWebPlayInProgress flag to avoid double stop playing
        if (mWebPlayInProgress) {
            mWebPlayInProgress = false;
            ((WebPuppet)mItsGraphicPuppet).mode = WebMode.eWebMode_ImageViewMode;
        }
    }

    /**
     * Requires mWebCurrentTrack to be non-null; true once the frame reaches the entry's start.
     */
    boolean	checkIfTrackPlayingShouldBeDone(long frame) {
        // check if track playtime has elapsed
        if (frame >= mWebCurrentTrack.getStartFrame())
            return true;
        return false;
    }

    /**
     * Marks the fetched entry as not yet started so play() shows it, and advances the index; past
     * the end it returns null and the index stays put.
     */
    private WebViewTrack getWebNextTrack() {
        WebViewTrack result = null;
        if (mWebCurrentTrackIndex < mWebTrackList.size()) {
            result = mWebTrackList.get(mWebCurrentTrackIndex);
            result.setTrackStarted(false);
            mWebCurrentTrackIndex++;
        }
        return result;
    }

    @Override
    public void makeCurrentFrame(long frame, boolean inRange) {
        super.makeCurrentFrame(frame, inRange);
        mWebCurrentTrackIndex = 0;
        mWebCurrentTrack = null;

        if (mWebTrackList.size() == 0)
            return;

        for (WebViewTrack track : mWebTrackList) {
            if (frame < track.getStartFrame()) {
                break;
            }
            mWebCurrentTrackIndex++;
        }

        if (mItsGraphicPuppet.isLocked() ==  false)
            mItsGraphicPuppet.setLocked(!mItsGraphicPuppet.isLocked());

        switchOnPlayingMode();

        // Steps back from the count to the last entry that has started, clamped to 0.
        int idx = mWebCurrentTrackIndex > 0 ? mWebCurrentTrackIndex - 1 : 0;

        WebViewTrack track = mWebTrackList.get(idx);
        if (track != null){
            showTrack(idx, track.getUrlText(), track.getTitleText());
        }
        ((WebPuppet)mItsGraphicPuppet).mode = WebMode.eWebMode_ImageViewMode;
        ((WebPuppet)mItsGraphicPuppet).hideCursor();
    }

    @Override
    public void convertToCommonFormatTrack() {
        super.convertToCommonFormatTrack();
        WebViewTrackWriter trackWriter = new WebViewTrackWriter();

        //mWebTrackList into tracks
        mMCIndexTrack.removeAllSubtracks();
        trackWriter.writeIndexTrack(mMCIndexTrack, mWebTrackList);
        mMCUrlTrack.removeAllSubtracks();
        trackWriter.writeUrlDeltas(mMCUrlTrack, mWebTrackList);
        mMCTitleTrack.removeAllSubtracks();
        trackWriter.writeTitleDeltas(mMCTitleTrack, mWebTrackList);
    }

    @Override
    public void convertToXMLTrack(MCTime durationPerPixel) {
        super.convertToXMLTrack(durationPerPixel);
        new WebViewTrackWriter();

        if (mMCIndexTrack != null && mMCIndexTrack.getSubtracksCount() != 0 && mWebTrackList != null) {
            for (int i = 0; i < mMCIndexTrack.getSubtracksCount(); i++) {
                MCSubtrack subTrack = mMCIndexTrack.getSubtrack(i);
                WebViewTrack track = new WebViewTrack(subTrack.mRange.mLocation, i, null, null);
                track.setNumberOfFrames(subTrack.mRange.mLength);
                mWebTrackList.add(track);
            }
        }
        if (mMCUrlTrack != null && mWebTrackList != null) {
            for (WebViewTrack track : mWebTrackList) {
                String imageText = TrackUtils.getTextAtFrame(mMCUrlTrack, (int) track.getStartFrame());
                track.setUrlAddress(imageText);
            }
        }
        if (mMCTitleTrack != null && mWebTrackList != null) {
            for (WebViewTrack track : mWebTrackList) {
                String imageText = TrackUtils.getTextAtFrame(mMCTitleTrack, (int) track.getStartFrame());
                track.setTitleText(imageText);
            }
        }
    }

    @Override
    public void writeMCTrack() {
        super.writeMCTrack();
        if (mMCIndexTrack != null) {
            String key = mMCIndexTrack.getCanonicalUniqueID();
            File file =  ProjectStorage.getTrackFile(key);
            mMCIndexTrack.writeTrack(file.getAbsolutePath());
        }
        if (mMCUrlTrack != null) {
            String key = mMCUrlTrack.getCanonicalUniqueID();
            File file =  ProjectStorage.getTrackFile(key);
            mMCUrlTrack.writeTrack(file.getAbsolutePath());
        }
        if (mMCTitleTrack != null) {
            String key = mMCTitleTrack.getCanonicalUniqueID();
            File file =  ProjectStorage.getTrackFile(key);
            mMCTitleTrack.writeTrack(file.getAbsolutePath());
        }
    }

    @Override
    public void readMCTracks() {
        super.readMCTracks();
        if (mMCIndexTrack != null) {
            String key = mMCIndexTrack.getCanonicalUniqueID();
            File file =  ProjectStorage.getTrackFile(key);
            mMCIndexTrack.readTrack(file.getAbsolutePath());
        }
        if (mMCUrlTrack != null) {
            String key = mMCUrlTrack.getCanonicalUniqueID();
            File file =  ProjectStorage.getTrackFile(key);
            mMCUrlTrack.readTrack(file.getAbsolutePath());
        }
        if (mMCTitleTrack != null) {
            String key = mMCTitleTrack.getCanonicalUniqueID();
            File file =  ProjectStorage.getTrackFile(key);
            mMCTitleTrack.readTrack(file.getAbsolutePath());
        }
    }

    @Override
    public ArrayList<HashMap<Object, Object>> getMCTracksList()	{
        ArrayList<HashMap<Object, Object>> tracksList = super.getMCTracksList();

        MCRecording indexSettings = new MCRecording(JSON_KEY_TRACK_CHANGE_TYPE_SCREEN_SHOT_INDEX,
                mMCIndexTrack.getCanonicalUniqueID());

        tracksList.add(indexSettings.getMap());

        MCRecording urlSettings = new MCRecording("Address",mMCUrlTrack.
                getCanonicalUniqueID());
        tracksList.add(urlSettings.getMap());

        MCRecording titleSettings = new MCRecording("Title",
                mMCTitleTrack.getCanonicalUniqueID());
        tracksList.add(titleSettings.getMap());
        return tracksList;
    }

    /**
     * INVISIBLE hides the WebView but keeps its layout space.
     */
    private void switchOnPlayingMode() {
        mPlayingView.setVisibility(View.VISIBLE);
        ((WebPuppet)mItsGraphicPuppet).getWebView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void cutTracks(long frame) {
        super.cutTracks(frame);

        if (mWebTrackList != null) {
            ArrayList<WebViewTrack> tracks = mWebTrackList;
            TrimMode trimMode = TrimMode.None;

            if (tracks == null)
                return;

            for (int i = 0; i < tracks.size(); i++) {
                WebViewTrack webViewTrack = tracks.get(i);

                // Strictly after the start and no later than the entry's last frame, start +
                // length - 1.
                if (frame > webViewTrack.getStartFrame() &&
                        frame <= (webViewTrack.getStartFrame() + webViewTrack.getNumberOfFrames() - 1)) {
                    webViewTrack.setNumberOfFrames(frame - webViewTrack.getStartFrame());
                } else if (frame <= webViewTrack.getStartFrame()+webViewTrack.getNumberOfFrames()-1){
                    if (i >= 0 && i < tracks.size())
                        tracks.subList(i, tracks.size()).clear();
                    return;
                }
            }
        }
    }

    /**
     * Reverse of switchOnPlayingMode: hides the playback view and shows the live WebView.
     */
    public void switchOffPlayingMode() {
        mPlayingView.setVisibility(View.INVISIBLE);
        ((WebPuppet)mItsGraphicPuppet).getWebView().setVisibility(View.VISIBLE);
    }

    public MCITrack getMCWebIndexTrack() {
        return mMCIndexTrack;
    }

    public MCITrack getMCWebURLTrack() {
        return mMCUrlTrack;
    }

    public MCITrack getMCTitleTrack() {
        return mMCTitleTrack;
    }

    public View getPlayingView() {
        return mPlayingView;
    }

    public ArrayList<WebViewTrack> getXMLWebTrackList() {
        return mWebTrackList;
    }

    /**
     * Replaces the list reference itself; later recording and playback use the caller's list.
     */
    public void setXMLWebTrackList(ArrayList<WebViewTrack> trackList) {
        mWebTrackList = trackList;
    }

}
