package app.update2;

/** Update state: No check is running. */
public final class UpdateIdle extends DownloadState {
    public static final UpdateIdle INSTANCE = new UpdateIdle();

    private UpdateIdle() {
    }

    @Override
    public String toString() {
        return "UpdateIdle";
    }
}
