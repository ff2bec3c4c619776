package app.update2;

/** Update state: The app is up to date (Play installed the update or none is offered). */
public final class NoUpdate extends DownloadState {
    public static final NoUpdate INSTANCE = new NoUpdate();

    private NoUpdate() {
    }

    @Override
    public String toString() {
        return "NoUpdate";
    }
}
