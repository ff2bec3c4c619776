/*
 * DataState variant for a terminal error; DispatchLambda publishes it on failure, and the
 * constructor rejects a null exception.
 */
package app.sync;

import runtime.Checks;

public final class FinalFailure extends DataState {
    public final Throwable exception;

    public FinalFailure(Throwable finalException) {
        Checks.checkNotNullParameter(finalException, "finalException");
        this.exception = finalException;
    }
}
