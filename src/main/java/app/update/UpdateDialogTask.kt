/*
 * Chooses the startup update prompt. A forced update found by UpdateChecker, using the URL saved
 * under update in the servers preferences, gets a dialog that cannot be cancelled or dismissed.
 * Otherwise UpdateManager runs a status check, and a JsonUpdateState result gets a dismissible
 * dialog with release notes. Any other result runs the startup task, which neither dialog path
 * does.
 */
package app.update

import android.app.AlertDialog
import android.content.Context
import app.badge.DispatchClickListener
import app.ui.MainStartupTask
import app.update2.JsonUpdateState
import app.update2.UpdateManager
import app.update2.UpdateOutcomeValue
import app.update2.UpdateStatusCheck
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import inc.trilokia.gfxtool.R
import inc.trilokia.gfxtool.activity.MainActivity

internal class UpdateDialogTask(
    private val activity: MainActivity,
    private val manager: UpdateManager,
    private val startup: MainStartupTask
) {

    suspend operator fun invoke() {
        val info = UpdateChecker.fetchUpdateInfo(
            activity,
            activity.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("update", "https://updates.example/app-update.json")!!
        )
        if (info != null) {
            // The check suspends across network I/O, so the activity may have closed in the
            // meantime, and showing a dialog on it then would fail.
            if (activity.isFinishing || activity.isDestroyed) return

            // The trimmed notes are appended after a blank line, or left out when empty.
            val description = info.releaseNotes.trim()
            val message = activity.getString(
                R.string.update_available_message,
                activity.getString(R.string.app_name)
            ) + (if (description.isEmpty()) "" else "\n\n" + description)

            (
                MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.update_available_title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_positive_button, null)
            ).show().apply {
                setCanceledOnTouchOutside(false)
                // Replacing the button's listener after show bypasses the dialog's automatic
                // dismissal, so pressing it dispatches the update while the dialog stays open.
                getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener(
                    DispatchClickListener(19, activity, info)
                )
            }
            return
        }

        val result: UpdateOutcomeValue = manager(UpdateStatusCheck(manager))
        if (result is JsonUpdateState) {
            val update = result.info
            if (manager.reviewController?.secondary == null) {
                activity.applicationContext.getSharedPreferences("kit_json_updates", Context.MODE_PRIVATE)
            }
            if (!activity.isFinishing) {
                var text = update.releaseNotes
                // Blank notes fall back to a default message that includes the version name.
                if (text.isBlank()) {
                    text = activity.getString(R.string.update_default_message, update.versionName)
                }
                val builder = MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.update_dialog_title)
                    .setMessage(text)
                    .setCancelable(true)
                    .setPositiveButton(R.string.dialog_positive_button) { _, _ -> DispatchClickListener(19, activity, update).onClick(null) }
                builder.setNegativeButton(R.string.dialog_negative_button, null)
                builder.show()
            }
        } else {
            startup.run()
        }
    }
}
