package adb.shell;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.CountDownLatch;

/**
 * Starts resolving the next queued adb service, one at a time: nothing happens while a resolve
 * is running (resolving[0], guarded by the queue's monitor) or once a live port was found.
 */
public final class ResolveNextTask implements Runnable {

    public final ArrayDeque<NsdServiceInfo> queue;
    public final boolean[] resolving;
    public final CountDownLatch latch;
    public final NsdManager nsd;
    /** The resolve listener, set right after this task is built. */
    public final NsdManager.ResolveListener[] listener;
    public final int kind;

    public ResolveNextTask(ArrayDeque<NsdServiceInfo> queue, boolean[] resolving, CountDownLatch latch,
            NsdManager nsd, NsdManager.ResolveListener[] listener, int kind) {
        this.queue = queue;
        this.resolving = resolving;
        this.latch = latch;
        this.nsd = nsd;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        NsdServiceInfo next;
        synchronized (queue) {
            if (resolving[0] || latch.getCount() == 0) return;
            next = queue.poll();
            if (next == null) return;
            resolving[0] = true;
        }
        try {
            nsd.resolveService(next, listener[0]);
        } catch (IllegalArgumentException e) {
            // The listener is still busy with an earlier resolve; the next round retries.
            Log.i("AdbPortFinder", "Resolve of " + next.getServiceName() + " not started: " + e.getMessage());
            synchronized (queue) {
                resolving[0] = false;
            }
        }
    }
}
