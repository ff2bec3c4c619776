/*
 * Suspension frame for StateTransform.handleMessage: its fields keep that method's locals across a
 * suspension, and invokeSuspend stores the resumed result, sets the top bit of stateBits and calls
 * handleMessage again with this frame.
 */
package app.sync;

import async.CompletionSignal;
import continuation.ContinuationBase;

public final class CacheContinuation extends ContinuationBase {

    public CompletionSignal key;
    public Object value;
    public int stateBits;
    public Object result;
    public final StateTransform cache2;
    public StateTransform cache;

    public CacheContinuation(StateTransform cache, ContinuationBase completion) {
        super(completion);
        this.cache2 = cache;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= 0x80000000;
        return StateTransform.handleMessage(cache2, null, this);
    }
}
