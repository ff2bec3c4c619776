package app.sensei;

/**
 * One thing Sensei means to say or do during a session: why, which action, how urgent, and the
 * numbers that go into the spoken text.
 */
public final class ActionPlan {
    public final Reason reason;
    public final ActionKind kind;
    /** A higher value wins when several plans compete in one check. */
    public final int priority;
    /** Every caller passes true; nothing reads it. */
    public final boolean flag;
    /** Format arguments of the message for this reason. */
    public final Object[] details;

    public ActionPlan(Reason reason, ActionKind kind, int priority, boolean flag, Object[] details) {
        this.reason = reason;
        this.kind = kind;
        this.priority = priority;
        this.flag = flag;
        this.details = details;
    }

    /** A plan that only speaks: no action, priority 1. */
    public static ActionPlan of(Reason reason, Object... details) {
        return new ActionPlan(reason, ActionKind.NONE, 1, true, details);
    }
}
