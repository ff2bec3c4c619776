/*
 * Suspension frame for FlowHandler.handle: invokeSuspend stores the resumed value, sets the top
 * bit of stateBits and calls handle again on the same flow with a null first argument and this
 * frame.
 */
package app.sync;

import continuation.ContinuationBase;
import coroutine.Completion;
import flow.FlowHandler;

public final class FlowContinuation extends ContinuationBase {
    public final FlowHandler flow;
    public Object result;
    public int stateBits;

    public FlowContinuation(FlowHandler flow, Completion completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        stateBits |= 0x80000000;
        result = value;
        return flow.handle(null, this);
    }
}
