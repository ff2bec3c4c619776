package app.drarenor;

import android.os.Build;

import java.util.Locale;

/**
 * Result of a memory trim. Memory figures are in megabytes; a negative
 * closed-app count is shown as "?".
 */
public final class TrimReport {
    public final boolean throughShell;
    public final long startBytes;
    public final long endBytes;
    public final long totalBytes;
    public final int closedApps;
    public final int trimmedCount;

    public TrimReport(int closedApps, int trimmedCount, long startBytes, long endBytes, long totalBytes, boolean throughShell) {
        this.throughShell = throughShell;
        this.startBytes = startBytes;
        this.endBytes = endBytes;
        this.totalBytes = totalBytes;
        this.closedApps = closedApps;
        this.trimmedCount = trimmedCount;
    }

    /** Available-memory growth in megabytes, clamped at zero. */
    public final long getFreedBytes() {
        // When available memory shrinks, the result is zero rather than a negative amount.
        return Math.max(0, endBytes - startBytes);
    }

    /**
     * True when the trim did not go through the shell and the device runs
     * API 34 or later.
     */
    public final boolean isTrimSupported() {
        // Returns false for every shell trim, whatever the API level.
        return !throughShell && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    @Override
    public final String toString() {
        // Locale.US keeps the digits and formatting the same whatever the device locale is.
        return String.format(Locale.US, "Freed %d MB (%d -> %d MB of %d), closed %s apps, trimmed %d, %s",
                getFreedBytes(), startBytes, endBytes, totalBytes,
                closedApps < 0 ? "?" : String.valueOf(closedApps), trimmedCount,
                throughShell ? "through the shell" : "without the shell");
    }
}
