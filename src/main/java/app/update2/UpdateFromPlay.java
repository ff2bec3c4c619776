package app.update2;

/** Update state: The update was already downloaded by Play. */
public final class UpdateFromPlay extends DownloadState {
    public static final UpdateFromPlay INSTANCE = new UpdateFromPlay();

    private UpdateFromPlay() {
    }

    @Override
    public String toString() {
        return "UpdateFromPlay";
    }
}
