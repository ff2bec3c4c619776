/*
 * Settles an UpdateTask from one InstallEvent, but only while the task is still active. The
 * event's install status and update availability pick one of four branches, and each sends a state
 * to handler through l or takes a FlowState from handler.a. The task is then completed with that
 * FlowState. Every call returns the same object o5.i_2.a, whatever the outcome.
 */
package app.update2;

import app.functions.FilterCriteria;
import kotlin.jvm.internal.Intrinsics;
import app.tasks.UpdateTask;
import app.util2.AppUtils;
import app.util2.InstallEvent;
import app.util2.UpdateTypeFilter;
import com.google.android.gms.internal.consent_sdk.d_2;

public final class UpdateResultHandler implements FilterCriteria {
    public final UpdateTask flow;
    public final d_2 handler;

    public UpdateResultHandler(UpdateTask x, d_2 y) {
        flow = x;
        handler = y;
    }

    @Override
    public final Object invoke(Object obj) {
        InstallEvent event = (InstallEvent) obj;
        UpdateTask updateTask = flow;
        // An inactive task causes the event to be dropped: nothing is sent to handler and complete
        // is not called.
        if (updateTask.isActive()) {
            Intrinsics.checkNotNull(event);
            d_2 updateFlow = handler;
            FlowState state;
            // Status 11 takes priority over availability: UpdateFlowStarted is sent and the result
            // is DOWNLOADED.
            if (event.installStatus == 11) {
                updateFlow.l(UpdateFlowStarted.INSTANCE);
                state = FlowState.DOWNLOADED;
            } else if (event.updateAvailability == 3) {
                DownloadState downloadState = AppUtils.mapDownloadStatus(event.installStatus, 0, event.bytesDownloaded, event.totalBytesToDownload);
                // Only a DownloadingState is forwarded here; any other mapping, including null, is
                // not sent, yet handler.a still decides the result.
                if (downloadState instanceof DownloadingState) {
                    updateFlow.l(downloadState);
                }
                state = updateFlow.a(event, 1);
            } else if (event.updateAvailability == 2) {
                // Both required option flags (update type, asset pack deletion) are set
                byte noFlags = (byte) 0;
                byte typeFlag = (byte) (noFlags | 1);
                byte flags = (byte) (typeFlag | 2);
                if (flags != 3) {
                    StringBuilder sb = new StringBuilder();
                    if ((flags & 1) == 0) {
                        sb.append(" appUpdateType");
                    }
                    if ((flags & 2) == 0) {
                        sb.append(" allowAssetPackDeletion");
                    }
                    throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
                }
                // A match for UpdateTypeFilter(0) hands the event to handler.a with 0; with no
                // match the outcome is NoUpdate and UP_TO_DATE.
                if (event.find(new UpdateTypeFilter(0)) != null) {
                    state = updateFlow.a(event, 0);
                } else {
                    updateFlow.l(NoUpdate.INSTANCE);
                    state = FlowState.UP_TO_DATE;
                }
            } else {
                // Any other availability value counts as up to date.
                updateFlow.l(NoUpdate.INSTANCE);
                state = FlowState.UP_TO_DATE;
            }
            // Each branch leaves state assigned, so an active task is completed exactly once per
            // call.
            updateTask.complete(state);
        }
        return o5.i_2.a;
    }
}
