/*
 * Immutable download-progress state holding bytes received so far and total bytes, with value
 * equality over both fields. InstallStateConsumer and UpdateResultHandler publish it as a
 * DownloadState.
 */
package app.update2;

public final class DownloadingState extends DownloadState {
    public final long bytesDownloaded;
    public final long totalBytes;

    /**
     * x is the byte count so far and y the total; nothing relates or bounds them, so values are
     * stored as given.
     */
    public DownloadingState(long x, long y) {
        bytesDownloaded = x;
        totalBytes = y;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadingState)) {
            return false;
        }
        DownloadingState other = (DownloadingState) obj;
        if (bytesDownloaded != other.bytesDownloaded) {
            return false;
        }
        if (totalBytes != other.totalBytes) {
            return false;
        }

        return true;
    }

    public final int hashCode() {
        // Fields combine with multiplier 31: bytes 5 and total 10 give 5*31+10 = 165, since
        // Long.hashCode of a small non-negative long is its own value.
        int a = (Long.hashCode(bytesDownloaded)) * 31;
        return Long.hashCode(totalBytes) + a;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Downloading(bytes=");
        sb.append(bytesDownloaded);
        sb.append(", total=");
        sb.append(totalBytes);
        sb.append(")");
        // For example, Downloading(bytes=5, total=10).
        return sb.toString();
    }
}
