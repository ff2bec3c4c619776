/*
 * Groups the feed's apps, the optional featured entry and the optional developer name, with value
 * equality over all three.
 */
package app.promo;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The whole promo feed: its apps, the featured app if any, and the developer if given.
 */

public final class PromoFeed {
    public final ArrayList apps;
    public final Featured featured;
    public final String developer;

    public PromoFeed(ArrayList apps, Featured featured, String developer) {
        this.apps = apps;
        this.featured = featured;
        this.developer = developer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PromoFeed that))
            return false;
        // apps must be non-null, since it is compared and hashed directly. ArrayList equality is
        // element by element in order, so two feeds with the same apps listed in a different order
        // are not equal.
        if (!this.apps.equals(that.apps))
            return false;
        if (!Objects.equals(this.featured, that.featured))
            return false;
        if (!Objects.equals(this.developer, that.developer))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = apps.hashCode();
        // A null featured or developer adds 0, so feeds that are equal under equals also share a
        // hash.
        result = result * 31 + (featured == null ? 0 : featured.hashCode());
        return result * 31 + (developer == null ? 0 : developer.hashCode());
    }

    @Override
    public String toString() {
        return "PromoFeed(" + "apps=" + apps + ", " + "featured=" + featured + ", " + "developer=" + developer + ")";
    }
}
