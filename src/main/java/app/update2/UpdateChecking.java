package app.update2;

/** Update state: A check is running. */
public final class UpdateChecking extends DownloadState {
    public static final UpdateChecking INSTANCE = new UpdateChecking();

    private UpdateChecking() {
    }

    @Override
    public String toString() {
        return "UpdateChecking";
    }
}
