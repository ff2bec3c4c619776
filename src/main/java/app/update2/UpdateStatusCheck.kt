package app.update2

import android.content.pm.PackageManager
import android.os.Build
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Decides what the startup update check shows. Returns the [UpdateState] to show and the
 * [UpdateOutcome] that goes with it.
 *
 * Order:
 *  1. Already downloaded by Play -> [UpdateFromPlay]
 *  2. Play started the update flow -> [UpdateFlowStarted]
 *  3. Play says it's up to date -> the Play controller's current state
 *  4. Anything else -> the update file check in [UpdateManager.resolveUpdateInfo]
 */
class UpdateStatusCheck(private val p: UpdateManager) {

    suspend operator fun invoke(): Pair<DownloadState, UpdateOutcomeValue> {
        val c = p.updateController
        val installedFromPlayStore: Boolean = p.run {
            val packageManager: PackageManager = appContext.packageManager
            // A failing installer lookup turns into null, which never equals the Play package, so
            // it counts as not installed from Play.
            runCatching {
                // getInstallSourceInfo exists only from API 30 (R), so older releases use the
                // deprecated getInstallerPackageName.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    packageManager.getInstallSourceInfo(appContext.packageName).installingPackageName
                } else {
                    @Suppress("DEPRECATION")
                    packageManager.getInstallerPackageName(appContext.packageName)
                }
            }.getOrNull() == "com.android.vending"
        }
        // Only Play installs ask Play; other installs get null and fall through to the update file
        // check.
        val playStatus: FlowState? = if (installedFromPlayStore) {
            suspendCancellableCoroutine { cont ->
                val current = c.stateFlow.value
                // An update already running or started stays shown instead of being replaced by
                // the checking state.
                if (current !is DownloadingState && current !is UpdateFlowStarted) {
                    c.setState(UpdateChecking.INSTANCE)
                }
                // The listeners resume the coroutine with the result from Play
                c.appUpdateManager.appUpdateInfo
                    .addOnSuccessListener(UpdateInfoCallback(cont, c))
                    .addOnFailureListener { e -> c.setState(FailedState("Play update check failed: ${e.message}")); cont.resumeWith(Result.success(FlowState.FAILED)) }
            }
        } else null

        when (playStatus) {
            FlowState.DOWNLOADED -> return Pair(UpdateFromPlay.INSTANCE, IdleState.readyState)
            FlowState.FLOW_STARTED -> return Pair(UpdateFlowStarted.INSTANCE, IdleState.waitingState)
            FlowState.UP_TO_DATE -> return Pair(c.state.value, IdleState.stoppedState)
            else -> Unit
        }

        val state = p.resolveUpdateInfo(installedFromPlayStore)
        // Only an available update yields an outcome carrying its info; every other state maps to
        // NONE.
        return Pair(state, if (state is ServerUpdateState) JsonUpdateState(state.info) else IdleState.idleState)
    }
}
