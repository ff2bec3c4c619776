/*
 * Immutable record of one package's enabled state at a given time; the constructor takes the
 * timestamp first, before the package name.
 */
package gamemode.ui;

public final class AppUsageEntry {
    public final String packageName;
    public final long timestamp;
    public final boolean enabled;

    public AppUsageEntry(long timestamp, String packageName, boolean enabled) {
        this.packageName = packageName;
        this.timestamp = timestamp;
        this.enabled = enabled;
    }
}
