/*
 * OutputStream that forwards writes and flushes to a FileOutputStream but ignores close. Closing
 * the wrapper therefore leaves the file stream open, and whoever owns out must still close it.
 */
package app.sync;

import runtime.Checks;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileOutputWrapper extends OutputStream {

    public final FileOutputStream out;

    public FileOutputWrapper(FileOutputStream out) {
        this.out = out;
    }

    @Override
    public void close() {
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        Checks.checkNotNullParameter(b, "b");
        out.write(b);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        Checks.checkNotNullParameter(bytes, "bytes");
        out.write(bytes, offset, length);
    }
}
