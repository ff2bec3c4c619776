package adb.core;

/** Failure of a privileged shell backend to run a command (not paired, no backend, lost link). */
public class ShellException extends Exception {

    public ShellException(String message) {
        super(message);
    }

    public ShellException(String message, Throwable cause) {
        super(message, cause);
    }
}
