/*
 * Stand-in for the wireless-ADB client library io.github.beltetia.adb (not served). There is no
 * network to announce the device's adb daemon here: the daemon's port for a service type is given
 * by the setting "servers"/"<type>" (for example "adb-tls-pairing"), and start() reports it to the
 * listener from a background thread, as a discovery does. With no port set nothing is found.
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
    private final int port;
    private volatile boolean running;

    public AdbMdns(Context context, String serviceType, OnAdbDaemonDiscoveredListener listener) {
        this.listener = listener;
        this.port = context.getSharedPreferences("servers", 0).getInt(serviceType, 0);
    }

    public void start() {
        running = true;
        if (port <= 0) return;
        new Thread(() -> {
            if (running) listener.onPortChanged(InetAddress.getLoopbackAddress(), port);
        }, "adb-mdns").start();
    }

    public void stop() {
        running = false;
    }
}
