/*
 * Forwards each Play install-state callback to PlayUpdateController. Status, error code and byte
 * counts are mapped to a DownloadState, and only a non-null result is passed to setState.
 */
package app.update2;

import app.util2.AppUtils;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class InstallStateConsumer implements InstallStateUpdatedListener {
    public final PlayUpdateController flowHandler;

    public InstallStateConsumer(PlayUpdateController x) {
        flowHandler = x;
    }

    @Override
    public final void onStateUpdate(InstallState obj) {
        int a = obj.installStatus();
        long b = obj.bytesDownloaded();
        long c = obj.totalBytesToDownload();
        DownloadState downloadState = AppUtils.mapDownloadStatus(a, obj.installErrorCode(), b, c);
        // A null mapping means the status has no matching state, and the controller is left
        // unchanged.
        if (downloadState != null) {
            flowHandler.setState(downloadState);
        }
    }
}
