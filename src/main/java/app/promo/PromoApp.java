/*
 * Holds one promoted app: its package, display texts, icon and link URLs, optional badge and
 * integer priority, compared field by field. The comparator sorts on negated priority and then on
 * the name, ignoring case. So priority 5 comes before 2, and at equal priority "alpha" precedes
 * "Beta". PromoClickListener treats a null url as a request for the Play page, and PromoAdapter
 * treats a null badge as no badge suffix.
 */
package app.promo;

import java.util.Objects;

/**
 * One app of the promo feed.
 */

public final class PromoApp {
    public final String packageName;
    public final String name;
    public final String tagline;
    public final String iconUrl;
    public final String url;
    public final String badge;
    public final int priority;
    public final String iconFallbackUrl;

    /** Store order: higher priority first, then by name. */
    public static final java.util.Comparator<PromoApp> storeOrderComparator =
            java.util.Comparator.<PromoApp>comparingInt(app -> -app.priority).thenComparing(app -> app.name, String.CASE_INSENSITIVE_ORDER);

    /**
     * The eight values are stored exactly as given, with no validation or defaults.
     */
    public PromoApp(String packageName, String name, String tagline, String iconUrl, String url, String badge, int priority, String iconFallbackUrl) {
        this.packageName = packageName;
        this.name = name;
        this.tagline = tagline;
        this.iconUrl = iconUrl;
        this.url = url;
        this.badge = badge;
        this.priority = priority;
        this.iconFallbackUrl = iconFallbackUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PromoApp that))
            return false;
        if (!Objects.equals(this.packageName, that.packageName))
            return false;
        if (!Objects.equals(this.name, that.name))
            return false;
        if (!Objects.equals(this.tagline, that.tagline))
            return false;
        if (!Objects.equals(this.iconUrl, that.iconUrl))
            return false;
        if (!Objects.equals(this.url, that.url))
            return false;
        if (!Objects.equals(this.badge, that.badge))
            return false;
        if (this.priority != that.priority)
            return false;
        if (!Objects.equals(this.iconFallbackUrl, that.iconFallbackUrl))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // packageName, name and tagline are hashed without null checks, so they must be non-null
        // here. iconUrl, url, badge and iconFallbackUrl add 0 when null, matching equals, where
        // two nulls are equal.
        int result = packageName.hashCode();
        result = result * 31 + name.hashCode();
        result = result * 31 + tagline.hashCode();
        result = result * 31 + (iconUrl == null ? 0 : iconUrl.hashCode());
        result = result * 31 + (url == null ? 0 : url.hashCode());
        result = result * 31 + (badge == null ? 0 : badge.hashCode());
        // Integer.hashCode returns the priority itself, so priorities 5 and 2 contribute 5 and 2
        // before the final multiply.
        result = result * 31 + Integer.hashCode(priority);
        return result * 31 + (iconFallbackUrl == null ? 0 : iconFallbackUrl.hashCode());
    }

    @Override
    public String toString() {
        return "PromoApp(" + "packageName=" + packageName + ", " + "name=" + name + ", " + "tagline=" + tagline + ", " + "iconUrl=" + iconUrl + ", " + "url=" + url + ", " + "badge=" + badge + ", " + "priority=" + priority + ", " + "iconFallbackUrl=" + iconFallbackUrl + ")";
    }
}
