package app.sensei;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * What Sensei keeps for one session of one app.
 */
public final class SessionState {
    /** Plans given so far this session. */
    public int planCount;
    /** Reasons already spoken this session - none is said twice. */
    public final EnumSet reasonsSeen = EnumSet.noneOf(Reason.class);

    /** What was actually done this session. */
    public final ArrayList actsDone = new ArrayList();

    /** Checks in a row with frames well below the usual - freeing memory is offered from the second one. */
    public int frameDropStreak;

    /** Session time of the last plan; -1 = none yet. */
    public long lastPlanTime = -1;
}
