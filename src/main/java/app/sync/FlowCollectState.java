/*
 * Suspension frame for ApkSignatureHelper.invokeAllSuspending, keeping the collected data, an
 * iterator and the current element across suspensions. invokeSuspend records the resumed value in
 * current and calls that method again with null arguments and this frame.
 */
package app.sync;

import java.io.Serializable;
import java.util.Iterator;

import apk.signing.ApkSignatureHelper;
import continuation.ContinuationBase;
import coroutine.Completion;

public final class FlowCollectState extends ContinuationBase {

    public Serializable collected;
    public int stateBits;
    public Iterator iterator;
    public Object current;

    public FlowCollectState(Completion completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        stateBits |= 0x80000000;
        current = value;
        return ApkSignatureHelper.invokeAllSuspending(null, null, this);
    }
}
