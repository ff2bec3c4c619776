/*
 * Suspension frame for LockedDataUpdater.update, keeping the lock Outcome, cache, key and value
 * across a suspension. invokeSuspend saves the resumed value in input rather than result, sets the
 * top bit of stateBits and calls update again with a null first argument.
 */
package app.sync;

import continuation.ContinuationBase;
import runtime.Outcome;

public final class StateContinuation extends ContinuationBase {

    public final LockedDataUpdater state;
    public int stateBits;
    public Outcome lock;
    public StateTransform cache;
    public Object value;
    public Object input;
    public Object result;
    public Object key;

    public StateContinuation(LockedDataUpdater state, ContinuationBase completion) {
        super(completion);
        this.state = state;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        stateBits |= 0x80000000;
        return state.update(null, this);
    }
}
