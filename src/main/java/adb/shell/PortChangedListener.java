package adb.shell;

import app.tasks.DeferredAction;

import inc.trilokia.cyvolio.core.shell.adb.AdbPairingService;

import io.github.beltetia.adb.android.AdbMdns;

import java.net.InetAddress;

// Stores the newly announced port on the service and hands it to the service's main handler.
public final class PortChangedListener implements AdbMdns.OnAdbDaemonDiscoveredListener {
    public final AdbPairingService service;

    public PortChangedListener(AdbPairingService service) {
        this.service = service;
    }

    @Override
    public final void onPortChanged(InetAddress host, int port) {
        // The port is stored before posting, so the action that runs later on the main thread sees
        // it.
        service.pairingPort = port;
        service.mainHandler.post(new DeferredAction(
                service, port, 6
        ));
    }
}
