/*
 * Suspension frame for StateTransform.writeToFile, keeping the target file and two
 * FileOutputStreams across a suspension. invokeSuspend saves the resumed result, sets the top bit
 * of stateBits and calls writeToFile again with a null first argument and this frame.
 */
package app.sync;

import continuation.ContinuationBase;

import java.io.File;
import java.io.FileOutputStream;

public final class WriteContinuation extends ContinuationBase {
    public final StateTransform store;
    public int stateBits;
    public StateTransform cache;
    public Object result;
    public FileOutputStream tempStream;
    public FileOutputStream stream;
    public File file;

    public WriteContinuation(StateTransform cache, ContinuationBase completion) {
        super(completion);
        this.store = cache;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= 0x80000000;
        return store.writeToFile(null, this);
    }
}
