package advisor;

import java.util.List;

/** A titled list of values. */
public final class Group {
    public final String title;
    public final List items;

    /**
     * SnapshotLog records entries with a null title; values are stored as given.
     */
    public Group(String title, List values) {
        this.title = title;
        this.items = values;
    }
}
