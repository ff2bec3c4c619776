package app.update2

import android.content.Context
import com.google.android.gms.internal.consent_sdk.d_2
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import f0.J_2
import inc.trilokia.gfxtool.activity.MainActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import updatefile.UpdateFileChecker

/**
 * Runs the startup update check: the Play Store check and the update file check, and
 * publishes the state to show in [updateFlow].
 */
class UpdateManager(activity: MainActivity) {
    val appContext: Context = activity.applicationContext
    val updateController: d_2 = d_2(0).also { controller ->
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        controller.a = appUpdateManager
        controller.c = activity.t(C2.o_2(18, controller), J_2(6))
        val flag = MutableStateFlow(false)
        controller.d = flag
        controller.e = flag.asStateFlow()
        // The controller keeps both the writable flow and its read-only view, so a write through f
        // shows in g_2.
        val playState = MutableStateFlow<UpdateState>(UpdateIdle)
        controller.f = playState
        controller.g_2 = playState.asStateFlow()
        val listener = InstallStateListener(controller)
        controller.i = listener
        appUpdateManager.registerListener(listener)
        activity.lifecycle.addObserver(UpdateLifecycleObserver(controller))
    }
    val reviewController: UpdateFileChecker? = UpdateFileChecker(activity)
    val updateFlow: MutableStateFlow<UpdateState> = MutableStateFlow(UpdateIdle)

    /**
     * Volatile so a read from another thread sees the latest value.
     */
    @Volatile
    private var busy = false

    init {
        updateController.h = H5.j(5, this)
    }

    suspend fun resolveUpdateInfo(
        shouldUseServer: Boolean
    ): UpdateState {
        // A result from the update file checker always wins over Play's state.
        reviewController?.check()?.let { return it }

        // Play's state is reused only when it is a FailedState and shouldUseServer is true;
        // anything else gets the fixed failure below.
        val fetched = (updateController.g_2.value as? FailedState)
            ?.takeIf { shouldUseServer }

        return fetched
            ?: FailedState("Not installed from Play, and no update file to ask")
    }

    suspend operator fun invoke(check: UpdateStatusCheck): UpdateOutcome {
        busy = true
        // Set before the suspending check so observers see checking while it runs.
        updateFlow.value = UpdateChecking
        try {
            check().let {
                updateFlow.value = it.first
                return it.second
            }
        } catch (e: CancellationException) {
            // Cancelled while still checking: go back to idle
            if (updateFlow.value == UpdateChecking)
                updateFlow.value = UpdateIdle
            throw e
        } finally {
            // Runs on return, on failure and on cancellation alike.
            busy = false
        }
    }
}
