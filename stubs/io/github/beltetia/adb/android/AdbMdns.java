/*
 * Stand-in for the wireless-ADB client library io.github.beltetia.adb (not served). No mDNS is
 * served here, so start() looks up nothing and the listener is never called.
 */
package io.github.beltetia.adb.android;

import android.content.Context;

import java.net.InetAddress;

/** Stand-in: watches for an adb service type on the network; discovers nothing. */
public class AdbMdns {

    /** Called with the address and port of a discovered daemon. */
    public interface OnAdbDaemonDiscoveredListener {
        void onPortChanged(InetAddress address, int port);
    }

    private final OnAdbDaemonDiscoveredListener listener;
    private boolean running;

    public AdbMdns(Context context, String serviceType, OnAdbDaemonDiscoveredListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
