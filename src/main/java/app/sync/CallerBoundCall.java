/*
 * Message that pairs a suspend block with the DataState and ExecutionContext it was issued under,
 * and extends StoreMessage so it shares a type with WrappedResult.
 */
package app.sync;

import async.CompletionSignal;
import continuation.SuspendLambdaBase;
import coroutine.ExecutionContext;
import functions.Criteria;
import runtime.Checks;

public final class CallerBoundCall extends StoreMessage {
    public final SuspendLambdaBase target;
    public final CompletionSignal block;
    public final DataState state;
    public final ExecutionContext callerContext;

    public CallerBoundCall(Criteria receiver, CompletionSignal block,
                           DataState state, ExecutionContext callerContext) {
        // Only callerContext is checked for null, before any field is set; block and state may be
        // null.
        Checks.checkNotNullParameter(callerContext, "callerContext");
        // A DispatchSuspendLambda passes this cast because it is both a Criteria and a
        // SuspendLambdaBase; any other Criteria that is not a SuspendLambdaBase throws
        // ClassCastException here.
        this.target = (SuspendLambdaBase) receiver;
        this.block = block;
        this.state = state;
        this.callerContext = callerContext;
    }
}
