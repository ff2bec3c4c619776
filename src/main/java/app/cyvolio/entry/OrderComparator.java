package app.cyvolio.entry;

import java.util.Comparator;
import java.util.List;

/**
 * Sorts extensions by the saved key order; keys missing from it go after the saved ones, in
 * registry order.
 */
public final class OrderComparator implements Comparator<ExtensionInfo> {

    public final List<String> stored;
    public final List<ExtensionInfo> base;

    public OrderComparator(List<String> stored, List<ExtensionInfo> base) {
        this.stored = stored;
        this.base = base;
    }

    @Override
    public final int compare(ExtensionInfo a, ExtensionInfo b) {
        int ia = stored.indexOf(a.key);
        int ib = stored.indexOf(b.key);
        if (ia < 0) ia = stored.size() + base.indexOf(a);
        if (ib < 0) ib = stored.size() + base.indexOf(b);
        return Integer.compare(ia, ib);
    }
}
