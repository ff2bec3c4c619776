/*
 * Suspension frame for StateTransform.readState that keeps the cache across a suspension;
 * invokeSuspend saves the resumed result, sets the top bit of stateBits and calls readState again
 * with this frame.
 */
package app.sync;

import continuation.ContinuationBase;

public final class LoadContinuation extends ContinuationBase {

    public final StateTransform store;
    public int stateBits;
    public StateTransform cache;
    public Object result;

    public LoadContinuation(StateTransform store, ContinuationBase frame) {
        super(frame);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= 0x80000000;
        return store.readState(this);
    }
}
