package app.sensei;

/**
 * A change Sensei can make.
 */
public enum ActionKind {
    /**
     * Ordinals are switched on in ActionRunner and names are stored by valueOf; keep both stable.
     */
    NONE,
    FREE_MEMORY,
    CAP_60,
    UNPIN_REFRESH
}
