package app.shell;

import inc.trilokia.cyvolio.core.shell.shizuku.IShellService;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** Output of one command opened on the shell server; closing it cancels the command there. */
public final class ShellOutput implements Closeable {

    public final IShellService service;
    public final int id;
    /** The command's merged output, ending with the __GLT_EXIT line. */
    public final InputStream stream;

    public ShellOutput(IShellService service, int id, InputStream stream) {
        this.service = service;
        this.id = id;
        this.stream = stream;
    }

    public InputStream openInputStream() {
        return stream;
    }

    @Override
    public void close() throws IOException {
        try {
            service.cancel(id);
        } catch (Exception ignored) {
            // The server may be gone already.
        }
        stream.close();
    }
}
