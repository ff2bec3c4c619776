package app.promo;

/** Where an icon can come from. The uri doubles as the icon cache key. */

public abstract class ImageSource {
    /**
     * The result must stay the same for a given source, since it is used to both store and look up
     * icons.
     */
    public abstract String uri();
}
