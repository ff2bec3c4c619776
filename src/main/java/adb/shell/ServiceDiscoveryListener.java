/*
 * Feeds services found by NsdManager discovery into shared collections for later resolving. Each
 * find is added under the queue's monitor to both all, which keeps every service seen, and queue,
 * which holds those waiting to be resolved. onFound then runs outside the lock. The lost, stopped
 * and stop-failure callbacks do nothing, and a failed start is only logged.
 */
package adb.shell;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;


import java.util.ArrayDeque;
import java.util.ArrayList;

public final class ServiceDiscoveryListener implements NsdManager.DiscoveryListener {

    public final ArrayDeque<NsdServiceInfo> queue;

    public final ArrayList<NsdServiceInfo> all;

    public final Runnable onFound;

    public ServiceDiscoveryListener(ArrayDeque<NsdServiceInfo> queue,
                                    ArrayList<NsdServiceInfo> all,
                                    Runnable onFound) {
        this.queue = queue;
        this.all = all;
        this.onFound = onFound;
    }

    @Override
    public final void onDiscoveryStarted(String serviceType) {
    }

    @Override
    public final void onServiceFound(NsdServiceInfo info) {
        // Locks the same queue object that PortResolveListener synchronizes on when it clears its
        // resolving flag.
        synchronized (queue) {
            all.add(info);
            queue.add(info);
        }
        onFound.run();
    }

    @Override
    public final void onServiceLost(NsdServiceInfo info) {
    }

    @Override
    public final void onDiscoveryStopped(String serviceType) {
    }

    @Override
    public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
        Log.w("AdbPortFinder", "Discovery did not start: " + errorCode);
    }

    @Override
    public final void onStopDiscoveryFailed(String serviceType, int errorCode) {
    }
}
