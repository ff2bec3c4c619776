/*
 * Suspension frame for StateTransform.reloadState. invokeSuspend saves the resumed result, sets
 * the top bit of stateBits and calls reloadState again; Integer.MIN_VALUE is the same 0x80000000
 * mask the other frames use.
 */
package app.sync;

import continuation.ContinuationBase;

public final class SaveContinuation extends ContinuationBase {
    public int stateBits;
    public StateTransform cache;
    public Object result;
    public final StateTransform store;

    public SaveContinuation(final StateTransform store, final ContinuationBase continuationBase) {
        super(continuationBase);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        stateBits |= Integer.MIN_VALUE;
        return this.store.reloadState(this);
    }
}
