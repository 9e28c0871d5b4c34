package com.samsung.android.sdk.pen.recognition.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.obvotix.gui.executors.PopupTestSupport;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Example: a hand-drawn square is straightened into four lines; a registered signature is verified. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionExampleTest {
    @Test public void handDrawnSquareBecomesFourStraightLines() {
        PointFVector points = new PointFVector();
        float[][] corners = {{0, 0}, {100, 0}, {100, 100}, {0, 100}, {0, 0}};
        for (int side = 0; side < 4; side++)
            for (int k = 0; k < 10; k++) {
                float t = k / 10f, wobble = (k % 2) * 1.5f;
                points.add(new com.samsung.recognitionengine.PointF(
                        corners[side][0] + (corners[side + 1][0] - corners[side][0]) * t + wobble,
                        corners[side][1] + (corners[side + 1][1] - corners[side][1]) * t + wobble));
            }
        points.add(new com.samsung.recognitionengine.PointF(0, 0));

        SpenObjectContainer shape = (SpenObjectContainer) new NRRUnknownShapeStrokesBuilder(
                new NRRPenSettings("pen", 3f, 0xff0000ff), new ShapeInfo(points)).buildLayoutObject();

        SpenObjectStroke stroke = (SpenObjectStroke) shape.getObjectList().get(0);
        assertEquals(4 * 16, stroke.getPoints().length);
        assertFalse(stroke.isCurveEnabled());
        // the first line runs along the top edge to about the corner
        assertEquals(100, stroke.getPoints()[15].x, 10);
        assertEquals(0, stroke.getPoints()[15].y, 10);
    }

    private static List<SpenObjectStroke> signature(float slant) {
        SpenObjectStroke stroke = new SpenObjectStroke();
        PointF[] pts = new PointF[40];
        float[] pressure = new float[40];
        int[] time = new int[40];
        for (int i = 0; i < 40; i++) {
            pts[i] = new PointF(i * 5 + slant * i, (float) (30 * Math.sin(i / 4.0)));
            pressure[i] = 1;
            time[i] = i * 10;
        }
        stroke.setPoints(pts, pressure, time);
        return new ArrayList<>(Arrays.asList(stroke));
    }

    private static boolean verify(NRRSignatureRecognitionPlugin plugin, List<SpenObjectStroke> strokes) throws Exception {
        boolean[] result = {false, false};
        plugin.setResultListener((s, ok) -> { result[0] = true; result[1] = ok; });
        plugin.request(strokes);
        PopupTestSupport.idleUntil(() -> result[0]);
        assertTrue(result[0]);
        return result[1];
    }

    @Test public void registeredSignatureIsVerifiedAndAnotherIsNot() throws Exception {
        NRRSignatureRecognitionPlugin plugin = new NRRSignatureRecognitionPlugin();
        plugin.onLoad(RuntimeEnvironment.getApplication());
        plugin.unregisterAll();
        for (int i = 0; i < plugin.getMinimumRequiredCount(); i++)
            plugin.register(signature(0.05f * i));
        assertEquals(3, plugin.getRegisteredCount());

        assertTrue(verify(plugin, signature(0.02f)));
        assertFalse(verify(plugin, signature(4f)));
        plugin.onUnload();
    }
}
