/*
 * Turns Play's AppUpdateInfo into a FlowState that resumes the suspended caller, after writing the
 * matching DownloadState to the controller. The branches are tried in order, so the first one that
 * matches decides both values.
 */
package app.update2;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import kotlin.coroutines.Continuation;

/**
 * Play's answer to the startup check: an update already downloaded, an update Play can offer
 * (its flexible update flow is started), none (up to date), or anything else (failed).
 */
public final class UpdateInfoCallback implements OnSuccessListener<AppUpdateInfo> {
    public final Continuation<FlowState> cont;
    public final PlayUpdateController controller;

    public UpdateInfoCallback(Continuation<FlowState> cont, PlayUpdateController controller) {
        this.cont = cont;
        this.controller = controller;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        FlowState result;
        // Checked first, so an update Play has already downloaded is reported even if Play also
        // lists an update as available.
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            controller.setState(UpdateFromPlay.INSTANCE);
            result = FlowState.DOWNLOADED;
        } else if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                && controller.appUpdateManager.startUpdateFlowForResult(info, controller.launcher,
                        AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))) {
            // Reached only when an update is available, flexible updates are allowed and
            // startUpdateFlowForResult returned true.
            controller.setState(UpdateFlowStarted.INSTANCE);
            result = FlowState.FLOW_STARTED;
        } else if (info.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
            controller.setState(NoUpdate.INSTANCE);
            result = FlowState.UP_TO_DATE;
        } else {
            // For example, an available update with flexible not allowed, or a flow that failed to
            // start, lands here as FAILED.
            controller.setState(UpdateIdle.INSTANCE);
            result = FlowState.FAILED;
        }
        // The controller's state is set before the caller resumes.
        cont.resumeWith(result);
    }
}
