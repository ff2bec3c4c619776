/*
 * Stand-in for the wireless-ADB client library io.github.beltetia.adb (not served).
 * Plain TCP in place of the adb protocol, spoken with standin.AdbDaemon on 127.0.0.1. Each socket
 * starts with one line naming this key (a hash of its public key): pair() sends
 * "pair:<key>:<code>" and expects "OK" (anything else throws, as a failed pairing does);
 * connect() sends "connect:<key>" and keeps the socket open on "OK" ("UNPAIRED" throws
 * AdbPairingRequiredException); openStream() opens a new socket, sends "open:<key>:<service>"
 * (such as "shell:id -u") and the stream reads what the daemon writes until it closes.
 * Only the members the app calls.
 */
package io.github.beltetia.adb;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;

/** Stand-in: connection manager holding the key, certificate and the one connection. */
public abstract class AbsAdbConnectionManager implements Closeable {

    private int api;
    private String hostAddress = "127.0.0.1";
    private AdbConnection connection;

    public abstract PrivateKey getPrivateKey();

    public abstract Certificate getCertificate();

    public abstract String getDeviceName();

    public void setApi(int api) {
        this.api = api;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    /** Connects to host:port; false when nothing listens there. */
    public boolean connect(String host, int port)
            throws IOException, InterruptedException, AdbPairingRequiredException {
        disconnect();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 5000);
        } catch (IOException e) {
            socket.close();
            return false;
        }
        OutputStream out = socket.getOutputStream();
        out.write(("connect:" + keyId() + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
        if (!"OK".equals(answer)) {
            socket.close();
            if ("UNPAIRED".equals(answer)) throw new AdbPairingRequiredException("Not paired with " + host + ":" + port);
            return false;
        }
        connection = new AdbConnection(socket, host, port);
        return true;
    }

    public AdbConnection getAdbConnection() {
        return connection;
    }

    /** Opens a stream for a service such as "shell:cmd" on the connected host and port. */
    public AdbStream openStream(String service) throws IOException, InterruptedException {
        AdbConnection c = connection;
        if (c == null || !c.isConnected()) {
            throw new IOException("Not connected");
        }
        Socket socket = new Socket(c.host, c.port);
        OutputStream out = socket.getOutputStream();
        out.write(("open:" + keyId() + ":" + service + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        socket.shutdownOutput();
        return new AdbStream(socket);
    }

    /** Sends the pairing code to host:port; true once paired, throws when the daemon refuses. */
    public boolean pair(String host, int port, String pairingCode) throws Exception {
        try (Socket socket = new Socket(host, port)) {
            OutputStream out = socket.getOutputStream();
            out.write(("pair:" + keyId() + ":" + pairingCode + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            if (!"OK".equals(in.readLine())) {
                throw new Exception("Pairing failed: wrong pairing code or the pairing dialog was closed");
            }
            return true;
        }
    }

    /** Names this key to the daemon: the SHA-256 of the certificate's public key. */
    private String keyId() throws IOException {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(getCertificate().getPublicKey().getEncoded());
            return new BigInteger(1, hash).toString(16);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public void disconnect() throws IOException {
        AdbConnection c = connection;
        connection = null;
        if (c != null) {
            c.close();
        }
    }

    @Override
    public void close() throws IOException {
        disconnect();
    }
}
