package app.network;

/** Process-wide answer to "may this app use the network" (INTERNET permission), checked once and kept. */
public final class NetworkAccess {
    /** null until first checked; then whether INTERNET is granted. */
    public static Boolean internetAllowed;
}
