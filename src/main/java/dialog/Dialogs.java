package dialog;

import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** Plain confirm dialogs: a title, a message, and an action for each button. */
public final class Dialogs {

    private Dialogs() {
    }

    /**
     * Shows the dialog. Kind 1 offers a cancel button beside OK; other kinds offer OK alone. A
     * null action does nothing beyond closing the dialog.
     */
    public static void show(Context context, int kind, CharSequence title, CharSequence message,
            Runnable onPositive, Runnable onNegative) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (onPositive != null) onPositive.run();
                });
        if (kind == 1) {
            builder.setNegativeButton(android.R.string.cancel, (d, w) -> {
                if (onNegative != null) onNegative.run();
            });
        }
        builder.show();
    }
}
