package adb.core;

import output.OutputSink;

import android.content.Context;

import java.io.Closeable;

import shell.ShellResult;

/**
 * A provider that can run shell commands with privilege for cyvoLio: the wireless (adb) backend,
 * Shizuku, or root.
 */
public interface PrivilegeBackend {

    /** The kind of this backend. */
    BackendType type();

    /** Current readiness rank of this backend; 5 is the best. */
    int rank(Context context);

    /** Runs a command and collects the result. */
    ShellResult exec(String command) throws ShellException;

    /** Runs a command, streaming its output to the sink. */
    Closeable openStream(String command, OutputSink sink) throws ShellException;

    /** Releases resources held by this backend. */
    void close();
}
