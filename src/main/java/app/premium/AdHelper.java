package app.premium;

import app.util4.FontResultListener;

/** Whether ads are removed: the supporter purchase removes them. */
public final class AdHelper {
    private AdHelper() {
    }

    public static boolean isAdFree() {
        return FontResultListener.unlocked;
    }
}
