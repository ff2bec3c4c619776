package app.shell;

/** Arguments of the shell server process: the app's install stamp (time), package (target) and uid (index). */
public final class Job {

    /** The app's lastUpdateTime when the server was started. */
    public final long time;
    /** The app's package name (a String). */
    public final Object target;
    /** The app's uid. */
    public final int index;

    public Job(long time, String packageName, int uid) {
        this.time = time;
        this.target = packageName;
        this.index = uid;
    }
}
