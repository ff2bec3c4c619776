/*
 * Suspension frame for StateTransform.readOrRecover, keeping the key and cache across a
 * suspension; invokeSuspend saves the resumed result, sets the top bit of stateBits and calls
 * readOrRecover again with this frame.
 */
package app.sync;

import continuation.ContinuationBase;

public final class RemoveContinuation extends ContinuationBase {

    public final StateTransform store;

    public int stateBits;

    public Object result;

    public Object key;

    public StateTransform cache;

    public RemoveContinuation(StateTransform store, ContinuationBase frame) {
        super(frame);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= 0x80000000;
        return store.readOrRecover(this);
    }
}
