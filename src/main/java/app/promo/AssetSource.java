/*
 * Names an image by a path inside the app's assets. Its uri, e.g. "asset:icons/a.png" for path
 * "icons/a.png", is the key under which IconLoader stores the decoded bitmap and PromoAdapter
 * looks it up in the shared cache. Equality, hash and text form all depend on the path alone.
 */
package app.promo;

import app.layout.LayoutHelpers;

import java.util.Objects;

/** An icon bundled under the app's assets. */

public final class AssetSource extends ImageSource {
    public final String path;

    public AssetSource(String path) { this.path = path; }

    @Override
    public final String uri() { return LayoutHelpers.concatStrings("asset:", path); }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AssetSource that))
            return false;
        if (!Objects.equals(this.path, that.path))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return LayoutHelpers.concatThreeStrings("Asset(path=", path, ")");
    }
}
