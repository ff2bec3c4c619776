package app.update2;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Holds the Play in-app update side of the startup check: the AppUpdateManager, the launcher of
 * Play's update screen, whether a Play request is running, and the Play update state.
 */
public final class PlayUpdateController {
    public AppUpdateManager appUpdateManager;
    /** Starts Play's update flow screen. */
    public ActivityResultLauncher<IntentSenderRequest> launcher;
    public MutableStateFlow<Boolean> busy;
    public StateFlow<Boolean> busyState;
    /** Play update state, written here and read through state. */
    public MutableStateFlow<DownloadState> stateFlow;
    public StateFlow<DownloadState> state;
    /** The update manager this controller reports to. */
    public Object owner;
    public InstallStateUpdatedListener listener;

    public void setState(DownloadState newState) {
        stateFlow.setValue(newState);
    }
}
