package app.update2

import android.content.Context
import android.app.Activity
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import inc.trilokia.gfxtool.activity.MainActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.support2.MultiTypeHelper

/**
 * Runs the startup update check: the Play Store check and the update file check, and
 * publishes the state to show in [updateFlow].
 */
class UpdateManager(activity: MainActivity) {
    val appContext: Context = activity.applicationContext
    val updateController: PlayUpdateController = PlayUpdateController().also { controller ->
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        controller.appUpdateManager = appUpdateManager
        controller.launcher = activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            // Play's update screen was left without updating: back to idle.
            if (result.resultCode != Activity.RESULT_OK) controller.setState(UpdateIdle.INSTANCE)
        }
        val flag = MutableStateFlow(false)
        controller.busy = flag
        controller.busyState = flag.asStateFlow()
        // The controller keeps both the writable flow and its read-only view, so a write through
        // stateFlow shows in state.
        val playState = MutableStateFlow<DownloadState>(UpdateIdle.INSTANCE)
        controller.stateFlow = playState
        controller.state = playState.asStateFlow()
        val listener = InstallStateConsumer(controller)
        controller.listener = listener
        appUpdateManager.registerListener(listener)
        activity.lifecycle.addObserver(LifecycleUnregisterObserver(controller))
    }
    val reviewController: MultiTypeHelper? = MultiTypeHelper(activity)
    val updateFlow: MutableStateFlow<DownloadState> = MutableStateFlow(UpdateIdle.INSTANCE)

    /**
     * Volatile so a read from another thread sees the latest value.
     */
    @Volatile
    private var busy = false

    init {
        updateController.owner = this
    }

    suspend fun resolveUpdateInfo(
        shouldUseServer: Boolean
    ): DownloadState {
        // A result from the update file checker always wins over Play's state.
        (reviewController?.checkForUpdate() as DownloadState?)?.let { return it }

        // Play's state is reused only when it is a FailedState and shouldUseServer is true;
        // anything else gets the fixed failure below.
        val fetched = (updateController.state.value as? FailedState)
            ?.takeIf { shouldUseServer }

        return fetched
            ?: FailedState("Not installed from Play, and no update file to ask")
    }

    suspend operator fun invoke(check: UpdateStatusCheck): UpdateOutcomeValue {
        busy = true
        // Set before the suspending check so observers see checking while it runs.
        updateFlow.value = UpdateChecking.INSTANCE
        try {
            check().let {
                updateFlow.value = it.first
                return it.second
            }
        } catch (e: CancellationException) {
            // Cancelled while still checking: go back to idle
            if (updateFlow.value == UpdateChecking.INSTANCE)
                updateFlow.value = UpdateIdle.INSTANCE
            throw e
        } finally {
            // Runs on return, on failure and on cancellation alike.
            busy = false
        }
    }
}
