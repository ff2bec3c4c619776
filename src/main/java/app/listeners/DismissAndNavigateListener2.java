/*
 * Click handler for a dialog button that first dismisses the dialog and then asks the activity to
 * launch the target package stored in its preferences.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class DismissAndNavigateListener2 implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public DismissAndNavigateListener2(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.launchApp(activity.prefs.getTargetPkg());
    }
}
