/* Stand-in for the wireless-ADB client library io.github.beltetia.adb (not served): a stream is one socket. */
package io.github.beltetia.adb;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/** Stand-in: the output of one service (such as a shell command), read until the peer closes. */
public class AdbStream implements Closeable {

    private final Socket socket;

    AdbStream(Socket socket) {
        this.socket = socket;
    }

    public InputStream openInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
