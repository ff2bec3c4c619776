/*
 * Click listener that thanks the user, tries to open this app's store page through the market
 * scheme, and dismisses the dialog whatever the outcome.
 */
package app.listeners;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class ThanksRateListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final Dialog dialog;

    public ThanksRateListener(MainActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // The showToast call comes first, so the thanks appears even when no app can open the
        // store link and the start below fails.
        b.v.O.showToast(activity, "Thanks for reviewing our app",
                R.drawable.outline_thumb_up_white_24);
        try
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        }
        catch (ActivityNotFoundException e)
        {
            // No app can open the store listing; just close the dialog.
        }
        dialog.dismiss();
    }
}
