/*
 * Builds a RequestState by hand, runs AdvisorEngine.buildAdvices on it and looks advices up by key
 * through find. The first test checks that each extension advice names a detected game and that an
 * extension key already seen is not offered. The second checks the heat and RAM advices for a hot,
 * low-memory state, then for a normal one where all_clear appears and a skipped tip is counted
 * instead of shown.
 */
package advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The advice the rules build from the device's readings and detected games. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorEngineTest {
    @org.junit.Rule
    public final inc.trilokia.gfxtool.FreshProcess freshProcess = new inc.trilokia.gfxtool.FreshProcess();

    /**
     * Returns null when no advice has that key, which the assertNull checks rely on.
     */
    static FieldDescriptor find(List<FieldDescriptor> advices, String name) {
        return AdvisorEngine.findAdviceByKey(new String[] {name}, advices);
    }

    @Test
    public void extensionsAreOfferedForTheFirstDetectedGameOfEachType() {
        // headers map package names to game labels; the puzzle package is matched by none of the
        // extension advices checked below.
        RequestState s = new RequestState();
        s.headers.put("com.mobile.legends", "MLBB");
        s.headers.put("com.example.puzzle", "Puzzle");
        s.headers.put("com.tencent.ig", "PUBG");
        // An extension already in use is not offered again.
        s.seenKeys.add("ext_optimizer");
        List<FieldDescriptor> advices = AdvisorEngine.buildAdvices(s);

        // The games advice carries the count of detected games, 3, and the name MLBB.
        assertEquals(Arrays.asList(3, "MLBB"), Arrays.asList(find(advices, "games").args));
        assertEquals("MLBB", find(advices, "ext_ext_fps").args[0]);
        assertEquals("PUBG", find(advices, "ext_ext_crosshair").args[0]);
        assertEquals("PUBG", find(advices, "ext_ext_sensi").args[0]);
        assertEquals("MLBB", find(advices, "ext_ext_network").args[0]);
        assertEquals("PUBG", find(advices, "ext_ext_benchmark").args[0]);
        // Advice keys are "ext_" plus the extension id, so "ext_optimizer" in seenKeys removes
        // "ext_ext_optimizer".
        assertNull(find(advices, "ext_ext_optimizer"));
    }

    @Test
    public void heatLowMemoryAndSkippedCards() {
        RequestState s = new RequestState();
        // Hot at 46.4 C; 500 of 3,000 MB available (below a fifth).
        s.scale = 4;
        s.progress = 46.4f;
        // Per the comment above, these are 500 and 3,000 MB: 500/3,000 ≈ 0.17, below 0.2.
        s.startedAt = 500_000L;
        s.finishedAt = 3_000_000L;
        s.locked = true;
        List<FieldDescriptor> advices = AdvisorEngine.buildAdvices(s);
        assertEquals(2, find(advices, "heat").kind);
        // The reading as a whole number: 46.4 gives 46.
        assertEquals(46, find(advices, "heat").args[0]);
        assertEquals(7, find(advices, "ram_low").step);
        // No all_clear while a problem advice is present.
        assertNull(find(advices, "all_clear"));

        // Normal and roomy: nothing to fix, and a skipped tip stays away.
        s.scale = 2;
        // 2,000 of 3,000 MB is two thirds, above a fifth, so ram replaces ram_low.
        s.startedAt = 2_000_000L;
        s.pendingKeys.add("dnd");
        advices = AdvisorEngine.buildAdvices(s);
        assertEquals(1, find(advices, "heat").kind);
        assertEquals(1, find(advices, "ram").kind);
        assertNull(find(advices, "dnd"));
        assertFalse(find(advices, "all_clear") == null);
        // One pending key, dnd, gives a skipped count of 1.
        assertEquals(1, find(advices, "skipped").args[0]);
    }
}
