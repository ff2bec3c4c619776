package shell;

/** Finished result of a shell command run through a privilege backend: exit code and merged output. */
public class ShellResult {

    /** Exit status of the command; -1 when it is not known. */
    public final int exitCode;

    /** How the result was obtained, as passed by the backend. */
    public final int kind;

    /** Output of the command, stdout and stderr merged; never null. */
    public final String output;

    public ShellResult(int exitCode, int kind, String output) {
        this.exitCode = exitCode;
        this.kind = kind;
        this.output = output == null ? "" : output;
    }

    public boolean isSuccess() {
        return exitCode == 0;
    }

    @Override
    public String toString() {
        return output;
    }
}
