package app.kit;

/** Process-wide cache of the kit's INTERNET permission check (null until first checked). */
public final class SDENativeLoader {
    public static Boolean cachedFlag;

    private SDENativeLoader() {
    }
}
