/*
 * Immutable description of an available update: version name and code, a url and release notes,
 * with value equality over all four. Only releaseNotes is required to be non-null. versionName and
 * url may be null, and equals, hashCode and toString each handle that.
 */
package app.update2;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateInfo {
    public final String versionName;
    public final int versionCode;
    public final String url;
    public final String releaseNotes;

    /**
     * Parameter order is code, name, url, notes, which differs from the field order, so callers
     * must pass the int first.
     */
    public UpdateInfo(int versionCode, String versionName, String url, String releaseNotes) {
        // This is the only null check, which is why hashCode can call releaseNotes.hashCode()
        // directly.
        Intrinsics.checkNotNullParameter(releaseNotes, "releaseNotes");
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.url = url;
        this.releaseNotes = releaseNotes;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo updateInfo = (UpdateInfo) obj;
        if (!Intrinsics.areEqual(versionName, updateInfo.versionName)) {
            return false;
        }
        if (versionCode != updateInfo.versionCode) {
            return false;
        }
        if (!Intrinsics.areEqual(url, updateInfo.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(releaseNotes, updateInfo.releaseNotes)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int a = (Integer.hashCode(versionCode) + ((versionName == null ? 0 : versionName.hashCode()) * 31)) * 31;
        // Folds name, code, url and notes with multiplier 31, counting null as 0. With a null
        // name, code 7, null url and notes "a" (hash 97): a = 7*31 = 217, and the result is 217*31
        // + 97 = 6824.
        return releaseNotes.hashCode() + (((url == null ? 0 : url.hashCode()) + a) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("UpdateInfo(versionName=");
        sb.append(versionName);
        sb.append(", versionCode=");
        sb.append(versionCode);
        sb.append(", url=");
        return sb.append(url).append(", releaseNotes=").append(releaseNotes).append(")").toString();
    }
}
