/*
 * Click handler that only dismisses the dialog given to its constructor.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class DismissOnlyListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissOnlyListener(MainActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
