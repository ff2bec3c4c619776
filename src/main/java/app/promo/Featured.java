/*
 * Holds the featured app's package name with an optional title and message, compared field by
 * field. Two instances are equal only when all three strings match, with null counting as equal to
 * null.
 */
package app.promo;

import java.util.Objects;

/**
 * The feed's featured app, with an optional title and message.
 */

public final class Featured {
    public final String packageName;
    public final String title;
    public final String message;

    public Featured(String packageName, String title, String message) {
        this.packageName = packageName;
        this.title = title;
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Featured that))
            return false;
        if (!Objects.equals(this.packageName, that.packageName))
            return false;
        if (!Objects.equals(this.title, that.title))
            return false;
        if (!Objects.equals(this.message, that.message))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Title and message add 0 when null, so two instances with the same null fields hash
        // alike, as equals requires. Any difference in the three strings can change the result
        // through the two multiplications by 31.
        int result = packageName.hashCode();
        result = result * 31 + (title == null ? 0 : title.hashCode());
        return result * 31 + (message == null ? 0 : message.hashCode());
    }

    @Override
    public String toString() {
        return "Featured(" + "packageName=" + packageName + ", " + "title=" + title + ", " + "message=" + message + ")";
    }
}
