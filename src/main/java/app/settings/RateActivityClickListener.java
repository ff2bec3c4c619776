/*
 * Click handler that calls O.showToast with the upgrade message, opens this app's own store page
 * through a market: URI, then dismisses the dialog.
 */
package app.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import b.v.O;

import inc.trilokia.gfxtool.free.R;

public final class RateActivityClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public RateActivityClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // O.showToast runs first, before the intent is attempted, so it runs even if the launch
        // fails.
        O.showToast(activity, activity.getString(R.string.upgrade_message), R.drawable.outline_thumb_up_white_24);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No app can open the store listing; just close the dialog.
        }
        dialog.dismiss();
    }
}
