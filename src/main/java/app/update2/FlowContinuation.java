/*
 * Suspension record for UpdateChecker.checkForUpdate. It keeps the pending outcome, the value
 * handed back on resume and state bits, and it re-enters checkForUpdate with itself when resumed.
 */
package app.update2;

import app.coroutines.ContinuationBase;
import app.runtime.Outcome;
import app.updatecheck.UpdateChecker;

public final class FlowContinuation extends ContinuationBase {
    public Outcome outcome;
    public Object value;
    public int stateBits;
    public final UpdateChecker dispatcher;

    public FlowContinuation(UpdateChecker x, ContinuationBase y) {
        super(y);
        dispatcher = x;
    }

    @Override
    public final Object resume(Object o) {
        value = o;
        // Sets the sign bit and keeps the lower bits unchanged.
        stateBits |= Integer.MIN_VALUE;
        return dispatcher.checkForUpdate(this);
    }
}
