package app.drarenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.paint.LatencyReport;

import java.util.Arrays;

import org.junit.Test;

/** Session FPS comes from `dumpsys SurfaceFlinger --latency` rows turned into frame times and their figures. */
public class FrameLatencyTest {

    @Test
    public void latencyDumpKeepsPresentedIncreasingFrames() {
        String dump = "16666666\n"
                + "100\t1000\t1100\n"
                // A frame still pending is reported as Long.MAX_VALUE.
                + "200\t9223372036854775807\t0\n"
                + "300\t3000\t3100\n"
                // An older or repeated vsync and a short row are not frames.
                + "400\t2000\t2100\n"
                + "500\t4000\n"
                + "600\t0\t0\n"
                + "700\t5000\t5100\n";
        LatencyReport r = LayerParser.parseVsyncTimes(dump);
        assertEquals(16666666L, r.vsyncNanos);
        assertArrayEquals(new long[] {1000, 3000, 5000}, (long[]) r.timestamps);
        // Without a header line the first row is a frame.
        assertArrayEquals(new long[] {1000}, (long[]) LayerParser.parseVsyncTimes("100 1000 1100\n").timestamps);
    }

    @Test
    public void theGamesBlastSurfaceIsPreferred() {
        String pkg = "com.standin.arena/";
        assertEquals(0, LayerParser.classifyLayer("SurfaceView[com.standin.arena/x.MainActivity]#9000(BLAST)", pkg));
        assertEquals(1, LayerParser.classifyLayer("3f2a SurfaceView[com.standin.arena/x.MainActivity]#12", pkg));
        assertEquals(2, LayerParser.classifyLayer("VRI-com.standin.arena/x.MainActivity#7", pkg));
        assertEquals(-1, LayerParser.classifyLayer("StatusBar#74", pkg));
    }

    @Test
    public void frameFiguresLeavePausesOutAndCountStutters() {
        float[] ms = new float[100];
        Arrays.fill(ms, 16.5f);
        ms[10] = 50f;   // a stutter: over twice the median and 20 ms
        ms[20] = 1500f; // a pause (game in the background), left out
        ms[30] = 0f;    // no frame
        FrameStats s = FrameStats.fromFrameTimes(ms, ms.length);
        assertEquals(98, s.frames);
        assertEquals(1, s.pauses);
        assertEquals(1, s.stutters);
        assertEquals(16.5f, s.medianMs, 0f);
        assertEquals(50f, s.worstMs, 0f);
        assertEquals(98 * 1000f / (97 * 16.5f + 50f), s.avgFps, 0.01f);
        // The 1% low is the slowest frame's rate; too few frames for a 0.1% low.
        assertEquals(20f, s.low1Fps, 0.01f);
        assertEquals(-1f, s.low01Fps, 0f);
    }
}
