package advisor;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/** Keeps the most recent recorded lists of field descriptors. */
public final class SnapshotLog {
    public static final SnapshotLog INSTANCE = new SnapshotLog();
    public List keys;
    public List snapshot;
    public final ArrayList entries = new ArrayList();

    /** Collects "kind name" keys of the descriptors whose kind is 2 or 3. */
    public static HashSet collectKeys(List xs) {
        // An empty list gives an empty set, and descriptors with the same kind and name collapse
        // into one key.
        HashSet ss = new HashSet();
        Iterator i = xs.iterator();
        while (i.hasNext()) {
            FieldDescriptor v = (FieldDescriptor) i.next();
            int k = v.kind;
            if (k == 2 || k == 3) ss.add((k == 2 ? "WARN" : "TIP") + " " + v.name);
        }
        return ss;
    }

    /** Stores an unmodifiable copy of the list, keeping at most 80 entries. */
    public final synchronized void recordHistory(List vs) {
        // The list is copied first, so later changes to vs do not show in history. Trimming
        // removes index 0, so the 81st record drops the oldest.
        entries.add(new Group(null, Collections.unmodifiableList(new ArrayList(vs))));
        while (entries.size() > 80) entries.remove(0);
    }
}
