package shell;

/**
 * Output lines of a streamed shell command as MemoryCleaner.runShell collected them, and whether
 * the output ended before the deadline.
 */
public final class ShellGroup {
    public final Object lines;
    public final boolean completed;

    public ShellGroup(Object lines, boolean completed) {
        this.lines = lines;
        this.completed = completed;
    }
}
