package results;

/** An HTTP reply: its status code and its body text. */
public final class ShellResult {
    public final int status;
    public final String body;

    public ShellResult(int status, String body) {
        this.status = status;
        this.body = body;
    }
}
