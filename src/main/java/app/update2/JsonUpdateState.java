/*
 * Update outcome that wraps an UpdateInfo, with equality, hash code and text all delegated to that
 * object.
 */
package app.update2;

import kotlin.jvm.internal.Intrinsics;

public final class JsonUpdateState extends UpdateOutcomeValue {
    public final UpdateInfo info;

    /**
     * info is not null-checked: hashCode throws on null, while equals and toString accept it.
     */
    public JsonUpdateState(UpdateInfo updateInfo) {
        info = updateInfo;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JsonUpdateState)) {
            return false;
        }
        JsonUpdateState other = (JsonUpdateState) obj;
        if (!Intrinsics.areEqual(info, other.info)) {
            return false;
        }

        return true;
    }

    public final int hashCode() {
        return info.hashCode();
    }

    public final String toString() {
        return "JsonUpdate(info=" + info + ")";
    }
}
