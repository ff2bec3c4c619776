package app.shell;

/** The app uid the shell server watches through the activity manager's uid observer. */
public final class WatchedApp {

    public final int uid;

    public WatchedApp(int uid) {
        this.uid = uid;
    }
}
