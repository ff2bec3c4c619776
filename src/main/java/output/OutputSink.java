package output;

import app.drarenor.MemoryCleaner;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Receiver of a streamed shell command's output, with a kind tag: kind 22 holds the
 * LinkedBlockingQueue that gets each output line as a String and then MemoryCleaner.LOCK when the
 * output ends; kind 14 holds the PrivilegeManager that BackupManager runs commands through.
 * queue, lines and target are the same object under the names its users read.
 */
public final class OutputSink {

    public final int kind;
    public final Object target;
    public final Object queue;
    public final Object lines;

    public OutputSink(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.queue = target;
        this.lines = target;
    }

    /** Marks the end of the output: queues MemoryCleaner.LOCK after the last line. */
    public void finish() {
        ((LinkedBlockingQueue) lines).add(MemoryCleaner.LOCK);
    }
}
