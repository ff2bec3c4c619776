/*
 * Suspension frame for StateTransform.readAndInit: it keeps that method's locals across a
 * suspension, including an iterator and its current item. invokeSuspend stores the resumed value
 * in input, sets the top bit of stateBits and calls readAndInit again with this frame.
 */
package app.sync;

import continuation.ContinuationBase;

import java.io.Serializable;
import java.util.Iterator;

public final class FileStoreContinuation extends ContinuationBase {

    public Serializable data;
    public LockedDataUpdater parser;
    public StateTransform store;
    public Object key;
    public Object input;
    public int stateBits;
    public Iterator iterator;
    public Object item;
    public final StateTransform store2;

    public FileStoreContinuation(StateTransform store2, ContinuationBase frame2) {
        super(frame2);
        this.store2 = store2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        input = result;
        stateBits |= 0x80000000;
        return store2.readAndInit(this);
    }
}
