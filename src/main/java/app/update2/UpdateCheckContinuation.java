package app.update2;

import app.coroutines.ContinuationBase;

public final class UpdateCheckContinuation extends ContinuationBase {
    public Object input;
    public int stateCode;
    public final UpdateManager checker;

    public UpdateCheckContinuation(UpdateManager flow, ContinuationBase x) {
        super(x);
        checker = flow;
    }

    @Override
    public final Object resume(Object obj) {
        input = obj;
        stateCode |= Integer.MIN_VALUE;
        // A resume always reenters invoke with a null first argument and this continuation.
        return checker.invoke(null, this);
    }
}
