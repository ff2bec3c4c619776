/*
 * Immutable failure state carrying a required reason text, with equality and hash code taken from
 * that text alone.
 */
package app.update2;

import app.layout.LayoutHelpers;
import kotlin.jvm.internal.Intrinsics;

public final class FailedState extends DownloadState {
    public final String reason;

    public FailedState(String reason) {
        // A null reason throws at construction, which lets hashCode call reason.hashCode() without
        // a null check.
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.reason = reason;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FailedState)) {
            return false;
        }
        FailedState other = (FailedState) obj;
        if (!Intrinsics.areEqual(reason, other.reason)) {
            return false;
        }

        return true;
    }

    public final int hashCode() {
        return reason.hashCode();
    }

    public final String toString() {
        return LayoutHelpers.concatThreeStrings("Failed(reason=", reason, ")");
    }
}
