/*
 * Stand-in for the root side of the phone's su (with its root manager allowing the app): the su
 * program that the app runs, stubs/standin/su, finds the phone by this daemon. It listens on
 * 127.0.0.1 on a free port, which it writes to the file named by this JVM's pid in the folder the
 * environment variable STANDIN_SU names (pom.xml sets it for the tests, with PATH starting at
 * stubs/standin so that the app's "su" is stubs/standin/su). Each connection sends the byte length
 * of one command line, a newline and the command; the daemon runs it on the phone's DeviceShell as
 * uid 0 and answers its exit code, a newline and its output, then closes.
 */
package standin;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class SuDaemon implements AutoCloseable {
    private final DeviceShell shell;
    private final ServerSocket server;
    private final File portFile;

    /** Starts listening and tells the su program its port. */
    public SuDaemon(DeviceShell shell) throws IOException {
        this.shell = shell;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        String folder = System.getenv("STANDIN_SU");
        portFile = folder == null ? null : new File(folder, String.valueOf(ProcessHandle.current().pid()));
        if (portFile != null) {
            portFile.getParentFile().mkdirs();
            Files.writeString(portFile.toPath(), server.getLocalPort() + "\n");
            portFile.deleteOnExit();
        }
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread session = new Thread(() -> serve(s), "su-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "su-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            StringBuilder length = new StringBuilder();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) return;
                length.append((char) c);
            }
            byte[] command = new byte[Integer.parseInt(length.toString().trim())];
            in.readFully(command);
            DeviceShell.Result r = shell.runAsRoot(new String(command, StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            out.write((r.exitCode + "\n" + r.output).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | NumberFormatException ignored) {
            // The su program went away or sent no command.
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        if (portFile != null) portFile.delete();
    }
}
