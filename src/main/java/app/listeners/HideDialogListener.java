/*
 * Click listener that hides its dialog by dismissing it; the activity constructor argument is not
 * kept or used.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class HideDialogListener implements View.OnClickListener
{
    public final Dialog dialog;

    public HideDialogListener(MainActivity activity, Dialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
