/*
 * Keeps one lazily created shared instance whose untyped state and extra fields carry the
 * BlurParams and the Path that GlowSprite.createGlow casts them to. b calls ax.b() when it
 * receives true; on false it removes ax.k from the handler in ax.i and clears that field, doing
 * nothing if the handler is unset.
 */
package app.badge;

/**
 * Shared instance that starts or stops the ads SDK's scheduled task when
 * visibility changes; it also carries the glow parameters and path read by
 * {@link GlowSprite}.
 */
public final class AdRefresher {

    public Object state;
    public Object extra;
    public float elapsed;
    public static AdRefresher instance;

    public static AdRefresher getInstance() {
        if (instance == null) {
            instance = new AdRefresher();
            instance.elapsed = 0.0f;
        }
        return instance;
    }
}
