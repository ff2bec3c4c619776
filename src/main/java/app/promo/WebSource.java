/*
 * Wraps one web URL as an image source. IconLoader saves it to a disk file named by the URL's MD5
 * hex and caches the decoded bitmap under this same URL. Equality, hash and text form depend only
 * on the url field.
 */
package app.promo;

import app.layout.LayoutHelpers;

import java.util.Objects;

/** An icon fetched from a web URL; the URL itself is the cache key. */

public final class WebSource extends ImageSource {
    public final String url;

    public WebSource(String url) { this.url = url; }

    @Override
    public final String uri() { return url; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WebSource that))
            return false;
        if (!Objects.equals(this.url, that.url))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return LayoutHelpers.concatThreeStrings("Web(url=", url, ")");
    }
}
