package app.util4;

import android.content.Context;

/** Settings helpers: opening a web page and the answer given when billing cannot be reached. */
public final class NoUpdate {
    private NoUpdate() {
    }

    public static void openUrl(Context context, String url) {
        FontResultListener.openLink(context, url);
    }

    /** Billing is not available: no purchase to restore. */
    public static Object fallbackValue() {
        return Boolean.FALSE;
    }
}
