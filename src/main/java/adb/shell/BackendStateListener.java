package adb.shell;

/** Told of wireless-ADB state changes posted through AdbStatus (its listeners list). */
public interface BackendStateListener {
    void onAdbStateChanged(int state, String message);
}
