/*
 * One listener class serves several EditionsActivity buttons, with the mode given at construction
 * choosing the action. Mode 0 closes the activity and mode 1 opens RigCardActivity. Any other mode
 * first checks access to "editions" through FontResultListener.hasAccess and, with access, opens
 * the editions page. Without access, mode 2 launches the file picker, while every other mode shows
 * a dialog whose positive button hands off to DialogClickListener mode 3.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.ads.EditionsUtils;
import app.util4.FontResultListener;
import app.ui.settings.DialogClickListener;

import inc.trilokia.gfxtool.activity.EditionsActivity;
import inc.trilokia.gfxtool.rig.RigCardActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class EditionsClickListener implements View.OnClickListener {
    public final int mode;
    public final EditionsActivity activity;

    /**
     * The mode is fixed per instance; every value other than 0, 1 or 2, including negatives, takes
     * the default branch.
     */
    public EditionsClickListener(EditionsActivity editionsActivity, int i) {
        this.mode = i;
        this.activity = editionsActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        EditionsActivity editionsActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = EditionsActivity.DEFAULT_VALUE;
                editionsActivity.finish();
                return;
            case 1:
                int i3 = EditionsActivity.DEFAULT_VALUE;
                editionsActivity.getClass();
                editionsActivity.startActivity(new Intent(editionsActivity, RigCardActivity.class));
                return;
            case 2:
                int i4 = EditionsActivity.DEFAULT_VALUE;
                if (FontResultListener.hasAccess(editionsActivity, "editions")) {
                    EditionsUtils.openPage(editionsActivity, "editions");
                    return;
                } else {
                    editionsActivity.fontWallpaperLauncher.launch(new String[]{"*/*"});
                    return;
                }
            default:
                int i5 = EditionsActivity.DEFAULT_VALUE;
                if (FontResultListener.hasAccess(editionsActivity, "editions")) {
                    EditionsUtils.openPage(editionsActivity, "editions");
                    return;
                }
                MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(editionsActivity, 0);
                alertBuilder.setTitle(2132017537);
                alertBuilder.setMessage(2132017535);
                alertBuilder.setPositiveButton(2132017536, new DialogClickListener(3, editionsActivity));
                // Cancel has no listener, so it only dismisses the dialog.
                alertBuilder.setNegativeButton(android.R.string.cancel, null);
                alertBuilder.show();
                return;
        }
    }
}
