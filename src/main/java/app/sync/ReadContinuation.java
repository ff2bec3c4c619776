/*
 * Suspension frame for StateTransform.readFromFile, keeping the cache and the open FileInputStream
 * across a suspension. invokeSuspend saves the resumed result, sets the top bit of stateBits and
 * calls readFromFile again with this frame.
 */
package app.sync;

import continuation.ContinuationBase;

import java.io.FileInputStream;

public final class ReadContinuation extends ContinuationBase {

    public final StateTransform store;

    public Object result;

    public StateTransform cache;

    public int stateBits;

    public FileInputStream stream;

    public ReadContinuation(StateTransform store, ContinuationBase frame) {
        super(frame);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= 0x80000000;
        return store.readFromFile(this);
    }
}
