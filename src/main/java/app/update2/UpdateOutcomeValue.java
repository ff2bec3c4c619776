package app.update2;

/** What the startup update check decided: the fixed outcomes in IdleState, or an update found (JsonUpdateState). */
public abstract class UpdateOutcomeValue {
}
