package app.util3;

import java.io.Serializable;

import B5.h_2;

/**
 * Holds the exception of a failed outcome.
 */
public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        h_2.e(exception, "exception");
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof Failure && h_2.a(exception, ((Failure) o).exception);
    }

    /**
     * This dereferences exception, so a Failure must never hold null.
     */
    @Override
    public final int hashCode() {
        return exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + exception + ')';
    }
}
