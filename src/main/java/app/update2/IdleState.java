package app.update2;

/**
 * Four field-less instances without an equals override, told apart only by identity.
 */
// Outcomes of the startup check: idleState none, waitingState Play flow started, readyState downloaded by Play, stoppedState up to date.
public final class IdleState extends UpdateOutcomeValue {
    public static final IdleState idleState = new IdleState();
    public static final IdleState waitingState = new IdleState();
    public static final IdleState readyState = new IdleState();
    public static final IdleState stoppedState = new IdleState();
}
