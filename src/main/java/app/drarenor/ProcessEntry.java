package app.drarenor;

public final class ProcessEntry {
    public final int id;
    public final String label;
    public final long duration;

    public ProcessEntry(long duration, String label, int id) {
        this.id = id;
        this.label = label;
        this.duration = duration;
    }

    /** The label up to the first ':', or the whole label. */
    public final String getBaseName() {
        // A label without ':' is returned whole; a label starting with ':' gives an empty name.
        int index = label.indexOf(':');
        return index < 0 ? label : label.substring(0, index);
    }
}
