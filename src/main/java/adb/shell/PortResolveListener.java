/*
 * Handles the result of one NsdManager resolve during a search for the local ADB port, sharing
 * state with the discovery side. The queue object is the lock guarding resolving[0], a one-element
 * flag that marks a resolve in progress. Both callbacks clear it and then run onDone so the next
 * queued service can be tried. The first resolved port found already in use is stored in
 * foundPort, expected to hold -1 until then, and releases the latch.
 */
package adb.shell;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;


import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class PortResolveListener implements NsdManager.ResolveListener {
    public final ArrayDeque<NsdServiceInfo> queue;
    public final boolean[] resolving;
    public final Runnable onDone;
    public final AtomicInteger foundPort;
    public final CountDownLatch latch;

    public PortResolveListener(ArrayDeque<NsdServiceInfo> queue,
                               boolean[] resolving,
                               Runnable onDone,
                               AtomicInteger foundPort,
                               CountDownLatch latch) {
        this.queue = queue;
        this.resolving = resolving;
        this.onDone = onDone;
        this.foundPort = foundPort;
        this.latch = latch;
    }

    // A failed resolve still frees the resolver so the next queued service can be tried.
    @Override
    public final void onResolveFailed(NsdServiceInfo info, int error) {
        Log.i("AdbPortFinder", "Resolve of " + info.getServiceName() + " failed: " + error);
        synchronized (queue) {
            resolving[0] = false;
        }
        onDone.run();
    }

    // The port counts as live when it cannot be bound locally, i.e. something already listens on it.
    @Override
    public final void onServiceResolved(NsdServiceInfo info) {
        int port = info.getPort();
        boolean live = false;
        // Ports of 0 or below are never probed and count as not live. A successful bind is closed
        // at once by try-with-resources, leaving the port free again.
        if (port > 0) {
            try (var probe = new ServerSocket()) {
                probe.bind(new InetSocketAddress("127.0.0.1", port), 1);
            } catch (IOException occupied) {
                live = true;
            }
        }
        Log.i("AdbPortFinder", info.getServiceName() + " on port " + info.getPort()
                + (live ? ", live" : ", nobody listens"));

        // compareAndSet lets only the first live port win. Later live ports leave foundPort and
        // the latch untouched, so the latch is counted down at most once here.
        if (live && foundPort.compareAndSet(-1, info.getPort())) latch.countDown();
        synchronized (queue) {
            resolving[0] = false;
        }
        onDone.run();
    }


}
