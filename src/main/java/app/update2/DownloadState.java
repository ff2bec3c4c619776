package app.update2;

/** What the update check shows on the main screen: idle, checking, a Play download, an update found or a failure. */
public abstract class DownloadState {
}
