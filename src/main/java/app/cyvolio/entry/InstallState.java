package app.cyvolio.entry;

/** Install state of an extension's on-demand module. */
public enum InstallState {
    NOT_INSTALLED,
    PENDING,
    DOWNLOADING,
    INSTALLING,
    INSTALLED,
    FAILED
}
