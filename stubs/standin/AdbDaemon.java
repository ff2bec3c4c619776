/*
 * Stand-in for the phone's adb daemon (adbd) with wireless debugging switched on. It listens on
 * 127.0.0.1 on two free ports, as the phone's pairing port and connect port, and speaks the plain
 * protocol of the adb client stand-in in stubs/io/github/beltetia/adb: "pair:<key>:<code>" pairs the
 * key when the code is the one this daemon was given ("OK", else "FAILED"); "connect:<key>" answers
 * "OK" for a paired key, else "UNPAIRED"; "open:<key>:shell:<command>" (or exec:) runs the command
 * on a DeviceShell as the shell user and writes its output, then closes. Unpaired keys get nothing.
 * Runs point the app at it by the settings "servers"/"adb-tls-pairing" and "servers"/"adb-tls-connect".
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AdbDaemon implements AutoCloseable {
    public final DeviceShell shell;
    private final String pairingCode;
    private final ServerSocket pairing;
    private final ServerSocket connect;
    private final Set<String> pairedKeys = ConcurrentHashMap.newKeySet();
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

    /** Starts listening; {@code pairingCode} is the code the phone shows in its pairing dialog. */
    public AdbDaemon(DeviceShell shell, String pairingCode) throws IOException {
        this.shell = shell;
        this.pairingCode = pairingCode;
        pairing = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        connect = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        accept(pairing);
        accept(connect);
    }

    public int pairingPort() {
        return pairing.getLocalPort();
    }

    public int connectPort() {
        return connect.getLocalPort();
    }

    /** Forgets every paired key and drops their connections, as "Revoke debugging authorisations" does. */
    public void revokeAll() throws IOException {
        pairedKeys.clear();
        for (Socket s : connections) s.close();
    }

    private void accept(ServerSocket server) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread session = new Thread(() -> serve(s, server == pairing), "adbd-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "adbd-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s, boolean pairingPort) {
        try (Socket socket = s) {
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            OutputStream out = socket.getOutputStream();
            if (line == null) return;
            String[] parts = line.split(":", 3);
            String key = parts.length > 1 ? parts[1] : "";
            if (pairingPort) {
                boolean ok = parts[0].equals("pair") && parts.length == 3 && parts[2].equals(pairingCode);
                if (ok) pairedKeys.add(key);
                out.write((ok ? "OK\n" : "FAILED\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean paired = pairedKeys.contains(key);
            if (parts[0].equals("connect")) {
                out.write((paired ? "OK\n" : "UNPAIRED\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                // The connection stays open until either side closes it.
                connections.add(socket);
                while (paired && socket.getInputStream().read() >= 0) { }
                connections.remove(socket);
                return;
            }
            if (parts[0].equals("open") && paired && parts.length == 3) {
                String service = parts[2];
                int colon = service.indexOf(':');
                String kind = colon < 0 ? service : service.substring(0, colon);
                if (kind.equals("shell") || kind.equals("exec")) {
                    out.write(shell.run(service.substring(colon + 1)).output.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException ignored) {
            // The client went away.
        }
    }

    @Override
    public void close() throws IOException {
        pairing.close();
        connect.close();
    }
}
