package app.cyvolio.entry;

/** One published install update: the state, the progress in percent and a message string id (0 for none). */
public final class InstallInfo {
    public final InstallState state;
    public final int progress;
    public final int message;

    public InstallInfo(InstallState state, int progress, int message) {
        this.state = state;
        this.progress = progress;
        this.message = message;
    }
}
