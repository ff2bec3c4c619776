/*
 * Wraps a list of CurrentSample events together with frame-rate figures and a dip count, and
 * offers events filtered by kind and per-trigger tallies sorted by ItemComparator.
 */
package app.session;

import app.blur.ItemComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;

public final class EventLog {

    public final List events;

    public final float baselineFps;

    public final float fps;

    public final int dips;

    public EventLog(ArrayList events, float baselineFps,
            float fps, int dips) {
        // The caller's list is wrapped, not copied, so later changes to it show through.
        this.events = Collections.unmodifiableList(events);
        this.baselineFps = baselineFps;
        this.fps = fps;
        this.dips = dips;
    }

    /**
     * A NaN baselineFps marks a missing baseline.
     */
    public final boolean hasBaseline() {
        return !Float.isNaN(baselineFps);
    }

    public final ArrayList eventsOfKind(int kind) {
        ArrayList match = new ArrayList();
        for (Object o : events) {
            CurrentSample event = (CurrentSample) o;
            if (event.kind == kind) match.add(event);
        }
        return match;
    }

    /**
     * Counts matching events per Trigger in an EnumMap, starting each trigger at 1. It then
     * returns the Trigger-to-Integer entries as a list sorted with ItemComparator(8). Triggers
     * with no events get no row.
     */
    public final ArrayList countByTrigger(int kind) {
        EnumMap counts = new EnumMap(Trigger.class);
        for (Object o : eventsOfKind(kind)) {
            CurrentSample event = (CurrentSample) o;
            Integer n = (Integer) counts.get(event.trigger);
            counts.put(event.trigger, n == null ? 1 : n + 1);
        }

        ArrayList rows = new ArrayList(counts.entrySet());
        rows.sort(new ItemComparator(8));
        return rows;
    }
}
