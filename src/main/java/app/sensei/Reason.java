/*
 * Lists every reason a plan can carry. The planner marks each chosen one in
 * SessionState.reasonsSeen so it is said once per session, and ActionRunner swaps in an ACTED_
 * reason after a change succeeds.
 */
package app.sensei;

/**
 * Why Sensei says what it says.
 */
public enum Reason {
    READY_BATTERY,
    READY_WARM,
    READY_WATCHING,
    READY_WATCHING_COOL,
    READY_FIRST_TIME,
    HEAT_EARLY,
    HEAT_NOW,
    FRAMES_BELOW_USUAL,
    FRAMES_FREEZING,
    PING_SPIKE,
    BATTERY_SHORT,
    ACTED_FREE_MEMORY,
    ACTED_CAP_60,
    ACTED_UNPIN_REFRESH,
    DEBRIEF_FIRST,
    DEBRIEF_AS_USUAL,
    DEBRIEF_NO_FRAMES,
    DEBRIEF_BETTER,
    DEBRIEF_WORSE,
    DEBRIEF_ACTED,
    VERDICT_HELPED,
    VERDICT_NO_CHANGE,
    DEBRIEF_OFFER,
}
