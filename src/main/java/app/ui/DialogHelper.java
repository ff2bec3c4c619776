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
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setOnDismissListener(dialog -> activity.finish())
                .show();
    }
}
