package app.emblem.support;

/** A measured community cell of the optimizer database, tagged by kind (4: a measured cell). */
public final class EmblemEntry {
    public final int kind;

    public EmblemEntry(int kind) {
        this.kind = kind;
    }
}
