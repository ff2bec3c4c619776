/*
 * Same flow as RateActivityClickListener but through a plain Context: O.showToast with the upgrade
 * message, a market: URI for this package, then dialog dismissal.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import b.v.O;

import inc.trilokia.gfxtool.free.R;

public final class RateAppClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Context context;

    public RateAppClickListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The message call precedes the launch, so it runs even when no activity can handle the
        // URI.
        O.showToast(context, context.getString(R.string.upgrade_message), R.drawable.outline_thumb_up_white_24);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No app can open the store listing; just close the dialog.
        }
        dialog.dismiss();
    }
}
