/*
 * Suspension frame for StateTransform.transformAndWrite: it keeps that method's cache, key and
 * value across a suspension, and invokeSuspend stores the resumed result and calls
 * transformAndWrite again with null arguments and this frame.
 */
package app.sync;

import continuation.ContinuationBase;

public final class ClearContinuation extends ContinuationBase {

    public final StateTransform store;
    public int stateBits;
    public Object result;
    public StateTransform cache;
    public Object key;
    public Object value;

    public ClearContinuation(StateTransform store, ContinuationBase completion) {
        super(completion);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= 0x80000000;
        return store.transformAndWrite(null, null, this);
    }
}
