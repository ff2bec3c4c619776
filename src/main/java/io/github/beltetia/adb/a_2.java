/*
 * Relays an mDNS port-discovery callback to one of three static AbsAdbConnectionManager methods,
 * chosen by a mode fixed at construction. The AtomicReference, AtomicInteger and CountDownLatch
 * given to the constructor are passed along unchanged with the address and port. Several listeners
 * built over the same three objects therefore report into one shared place.
 */
package io.github.beltetia.adb;

import io.github.beltetia.adb.android.AdbMdns;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class a_2 implements AdbMdns.OnAdbDaemonDiscoveredListener {
    // Selects which AbsAdbConnectionManager callback receives the port
    public final int a;
    public final AtomicReference b;
    public final AtomicInteger c;
    public final CountDownLatch d;

    public a_2(AtomicReference reference, AtomicInteger counter, CountDownLatch latch, int mode) {
        this.a = mode;
        this.b = reference;
        this.c = counter;
        this.d = latch;
    }

    @Override // io.github.beltetia.adb.android.AdbMdns.OnAdbDaemonDiscoveredListener
    public final void onPortChanged(InetAddress address, int port) {
        switch (this.a) {
            case 0:
                AbsAdbConnectionManager.f(b, c, d, address, port);
                return;
            case 1:
                AbsAdbConnectionManager.a(b, c, d, address, port);
                return;
            // Any mode other than 0 or 1 falls through to c.
            default:
                AbsAdbConnectionManager.c(b, c, d, address, port);
                return;
        }
    }
}
