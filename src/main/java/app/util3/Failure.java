/*
 * Wraps the Throwable of a failed result as a serializable value whose equality, hash and text all
 * come from that exception.
 */
package app.util3;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the exception of a failed outcome.
 */
public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object o) {
        // Throwable does not override equals, so two Failures are equal only when they hold the
        // same exception instance.
        return o instanceof Failure && Intrinsics.areEqual(exception, ((Failure) o).exception);
    }

    @Override
    public final int hashCode() {
        return exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + exception + ')';
    }
}
