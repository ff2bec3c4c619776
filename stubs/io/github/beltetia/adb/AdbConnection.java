/*
 * Stand-in for the wireless-ADB client library io.github.beltetia.adb (not served): a connection is
 * one open socket, watched by a thread that closes it when the daemon drops it.
 */
package io.github.beltetia.adb;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;

/** Stand-in: the open connection to the daemon at host:port. */
public class AdbConnection implements Closeable {

    private final Socket socket;
    final String host;
    final int port;

    AdbConnection(Socket socket, String host, int port) {
        this.socket = socket;
        this.host = host;
        this.port = port;
        Thread watch = new Thread(() -> {
            try {
                while (socket.getInputStream().read() >= 0) { }
                socket.close();
            } catch (IOException ignored) {
                // Closed here or by the daemon.
            }
        }, "adb-connection");
        watch.setDaemon(true);
        watch.start();
    }

    public boolean isConnected() {
        return socket.isConnected() && !socket.isClosed();
    }

    public boolean isConnectionEstablished() {
        return isConnected();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
