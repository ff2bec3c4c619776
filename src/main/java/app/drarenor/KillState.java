package app.drarenor;

/**
 * What MemoryCleaner.runShell needs to report kills as they happen: the target packages, the
 * memory per package and the listener that hears of each kill.
 */
public final class KillState {
    public final int kind;
    public final Object targets;
    public final Object sizes;
    public final Object listener;

    public KillState(int kind, Object targets, Object sizes, Object listener) {
        this.kind = kind;
        this.targets = targets;
        this.sizes = sizes;
        this.listener = listener;
    }
}
