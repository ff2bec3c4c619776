/*
 * Suspension record for UpdateManager.resolveUpdateInfo. On resume it stores the value handed
 * back, sets the sign bit of stateCode, and re-enters resolveUpdateInfo with false and itself.
 */
package app.update2;

import app.coroutines.ContinuationBase;

public final class ServerCheckContinuation extends ContinuationBase {
    /**
     * resume passes a literal false to resolveUpdateInfo, not this field.
     */
    public boolean forceCheck;
    public Object input;
    public int stateCode;
    public final UpdateManager checker;

    public ServerCheckContinuation(UpdateManager checker, ContinuationBase cont) {
        super(cont);
        this.checker = checker;
    }

    @Override
    public final Object resume(Object obj) {
        input = obj;
        stateCode |= Integer.MIN_VALUE;
        return checker.resolveUpdateInfo(false, this);
    }
}
