/*
 * DownloadState variant wrapping an UpdateInfo; it is compared, hashed and printed through that
 * object.
 */
package app.update2;

import kotlin.jvm.internal.Intrinsics;

public final class ServerUpdateState extends DownloadState {
    public final UpdateInfo info;

    /**
     * info is not null-checked: hashCode throws on null, while equals and toString accept it.
     */
    public ServerUpdateState(UpdateInfo updateInfo) {
        info = updateInfo;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerUpdateState)) {
            return false;
        }
        ServerUpdateState other = (ServerUpdateState) obj;

        if (!Intrinsics.areEqual(info, other.info)) {
            return false;
        }

        return true;
    }

    public final int hashCode() {
        return info.hashCode();
    }

    public final String toString() {
        return "ServerUpdate(info=" + info + ")";
    }
}
