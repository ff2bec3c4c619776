package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Shows the content of the publishly kit's dialog-themed screens (licences, more apps) in a
 * titled dialog; closing the dialog closes the screen.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static AlertDialog show(Activity activity, String title, View content) {
        // The rows take the app's palette (AdbKeyStore), so the dialog takes its light or dark choice too.
        return new AlertDialog.Builder(activity, app.badge.ThemeHelper.isDarkTheme(activity)
                ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(title)
                .setView(content)
                .setOnDismissListener(dialog -> activity.finish())
                .show();
    }
}
