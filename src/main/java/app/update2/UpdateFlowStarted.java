package app.update2;

/** Update state: Play's update flow has started. */
public final class UpdateFlowStarted extends DownloadState {
    public static final UpdateFlowStarted INSTANCE = new UpdateFlowStarted();

    private UpdateFlowStarted() {
    }

    @Override
    public String toString() {
        return "UpdateFlowStarted";
    }
}
