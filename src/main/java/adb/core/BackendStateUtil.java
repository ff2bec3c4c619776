package adb.core;

/**
 * Reads a backend rank (PrivilegeBackend.rank): 5 ready now, 4 can run commands after connecting
 * by itself, 3 and below needs the user (permission, Wi-Fi, setup) or is missing.
 */
public final class BackendStateUtil {

    private BackendStateUtil() {
    }

    /** Commands can run through the backend, now or after it connects by itself. */
    public static boolean isUsable(int rank) {
        return rank >= 4;
    }

    /** The backend is connected and ready. */
    public static boolean isReady(int rank) {
        return rank == 5;
    }
}
