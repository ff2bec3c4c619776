/*
 * Mutable holder of one promo entry's ranking, identity, package, tag and time fields, with no
 * behaviour.
 */
package app.model;

public final class PromoRecord {
    public int    rank;
    public String uuid, displayName;
    public int    appsInView;
    public String promoPkg;
    public long   expiresAt;
    public String promoTag;
    public long   updatedAt;
}
