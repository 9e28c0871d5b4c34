package com.obvotix.core.recording.mcie2.tracktypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvotix.core.mcie2.types.MCVersion;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A take's binary tracks go to disk through the trackstorage library and come back the same. */
@RunWith(RobolectricTestRunner.class)
public class MCTrackStorageTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass public static void loadLibrary() {
        System.loadLibrary("trackstorage");
    }

    /** Motion, visibility, drawing and layer order of a take, as the track managers keep them. */
    private static MCTrack recordedTake() {
        MCTrack track = new MCTrack(MCFrameType.MCFrameTypeTransform, MCSettingsType.MCSettingsStructTypeNone, new MCVersion(1, 0), 0);
        track.setInitialFrame(new MCFloatFrame(1f));
        MCSubtrack motion = new MCSubtrack(MCFrameType.MCFrameTypeTransform, MCSettingsType.MCSettingsStructTypeNone, new MCVersion(0, 1), new MCRange(0, 30));
        for (int frame = 0; frame < 30; frame++) {
            motion.addFrame(new MCTransformFrame(1f, 0f, 0f, 1f, 10f * frame, 5f * frame));
        }
        track.addSubtrackAtEnd(motion);
        MCSubtrack visibility = new MCSubtrack(MCFrameType.MCFrameTypeFloat.getValue(), 0, 0, 1, 30, 1);
        visibility.addFrame(new MCFloatFrame(0f));
        track.addSubtrackAtEnd(visibility);
        MCSubtrack drawing = new MCSubtrack(MCFrameType.MCFrameTypeDrawing.getValue(), 0, 0, 1, 31, 2);
        drawing.addFrame(new MCDrawingFrame(0, 1, 0, 12));
        drawing.addFrame(new MCDrawingFrame(0, 2, 0, 20));
        drawing.addFrame(new MCTextDeltaFrame(new MCRange(0, 0), "Hello"));
        MCHierarchyFrame layers = new MCHierarchyFrame();
        MCHierarchyFrameLayer layer = new MCHierarchyFrameLayer(7L, 9L);
        layer.addPuppetUUIDAtTheEnd(new UUID(1L, 2L));
        layers.addLayer(layer);
        drawing.addFrame(layers);
        drawing.addFrame(new MCMultimediaFrame(2.5f, MCMultimediaState.MCMultimediaStatePlaying));
        drawing.addFrame(new MCIndexFrame(3));
        track.addSubtrackAtEnd(drawing);
        return track;
    }

    @Test public void takeReadBackFromItsFileHasTheSameFrames() throws Exception {
        MCTrack take = recordedTake();
        File file = new File(tmp.getRoot(), take.getCanonicalUniqueID() + ".track");
        take.writeTrack(file.getAbsolutePath());

        MCTrack reopened = new MCTrack();
        reopened.readTrack(file.getAbsolutePath());

        assertEquals(take.getUniqueID(), reopened.getUniqueID());
        assertEquals(MCFrameType.MCFrameTypeTransform, reopened.getFrameType());
        assertEquals(1, reopened.getVersion().mMajor);
        assertEquals(1f, ((MCFloatFrame) reopened.getInitialFrame()).mValue, 0f);
        assertEquals(3, reopened.getSubtracksCount());

        MCSubtrack motion = reopened.getSubtrack(0);
        assertEquals(0, motion.mRange.mLocation);
        assertEquals(30, motion.mRange.mLength);
        assertEquals(30, motion.getFramesCount());
        MCAffineTransform at12 = ((MCTransformFrame) motion.getFrame(12)).mTransform;
        assertEquals(120f, at12.mTx, 0f);
        assertEquals(60f, at12.mTy, 0f);

        assertEquals(0f, ((MCFloatFrame) reopened.getSubtrack(1).getFrame(0)).mValue, 0f);

        MCSubtrack drawing = reopened.getSubtrack(2);
        assertEquals(MCFrameType.MCFrameTypeDrawing, drawing.mFrameType);
        assertEquals(20, ((MCDrawingFrame) drawing.getFrame(1)).getVisiblePointsRangeLength());
        assertEquals("Hello", ((MCTextDeltaFrame) drawing.getFrame(2)).getText());
        MCHierarchyFrameLayer layer = ((MCHierarchyFrame) drawing.getFrame(3)).mLayers.get(0);
        assertEquals(new UUID(7L, 9L), layer.mLayerUniqueID);
        assertEquals(new UUID(1L, 2L), layer.mPuppets.get(0));
        assertEquals(MCMultimediaState.MCMultimediaStatePlaying, ((MCMultimediaFrame) drawing.getFrame(4)).getState());
        assertEquals(3, ((MCIndexFrame) drawing.getFrame(5)).mIndex);

        // saved again after the reopen (a second save of the project) the text is still there
        File again = new File(tmp.getRoot(), "again.track");
        reopened.writeTrack(again.getAbsolutePath());
        MCTrack third = new MCTrack();
        third.readTrack(again.getAbsolutePath());
        assertEquals("Hello", ((MCTextDeltaFrame) third.getSubtrack(2).getFrame(2)).getText());
    }

    @Test public void truncatedTrackFileIsRefusedAndLeavesTheTrackAlone() throws Exception {
        File file = tmp.newFile("cut.track");
        recordedTake().writeTrack(file.getAbsolutePath());
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(raf.length() - 3);
        }
        MCTrack reopened = new MCTrack();
        UUID before = reopened.getUniqueID();
        try {
            reopened.readTrack(file.getAbsolutePath());
            fail("a cut track file was read");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains(file.getName()));
        }
        assertEquals(before, reopened.getUniqueID());
        assertEquals(0, reopened.getSubtracksCount());
        assertTrue(reopened.getSubtrackList().isEmpty());
    }

    @Test public void missingTrackFileKeepsTheTrackAsItWas() {
        MCTrack take = recordedTake();
        take.readTrack(new File(tmp.getRoot(), "none.track").getAbsolutePath());
        assertEquals(3, take.getSubtracksCount());
        assertEquals(30, take.getSubtrack(0).getFramesCount());
    }
}
