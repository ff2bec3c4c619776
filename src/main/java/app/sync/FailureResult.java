/*
 * DataState variant that carries a Throwable; unlike FinalFailure, its constructor accepts null.
 */
package app.sync;

public final class FailureResult extends DataState {
    public final Throwable exception;

    public FailureResult(Throwable exception) {
        this.exception = exception;
    }
}
