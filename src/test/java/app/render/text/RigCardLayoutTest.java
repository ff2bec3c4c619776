package app.render.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rig card clip's timeline: when each stage starts. */
public class RigCardLayoutTest {

    @Test
    public void stagesFollowTheLeadsAndRows() {
        RigCardLayout l = new RigCardLayout(3, 3, 0, true, false);
        assertEquals(3.6f, l.firstOffset, 1e-4f);
        assertEquals(4.09f, l.rowOffset(2), 1e-4f);
        assertEquals(5.69f, l.secondOffset, 1e-4f);
        assertEquals(-1f, l.thirdOffset, 0f);
        assertEquals(-1f, l.fourthOffset, 0f);
        assertEquals(l.releaseOffset + 1.4f, l.endOffset, 1e-4f);

        // no leads and no rows: the second stage still waits for 3 s, steps are capped at 3
        RigCardLayout empty = new RigCardLayout(0, 0, 5, true, true);
        assertEquals(-1f, empty.firstOffset, 0f);
        assertEquals(3.0f, empty.secondOffset, 1e-4f);
        assertEquals(5.4f, empty.thirdOffset, 1e-4f);
        assertEquals(5.4f + 0.6f + 1.2f + 3 * 0.35f, empty.fourthOffset, 1e-4f);
        assertEquals(0.25f, RigCardLayout.ramp(1.5f, 1f, 2f), 0f);
        assertEquals(0.875f, RigCardLayout.easeOutCubic(0.5f), 1e-6f);
    }
}
