/*
 * Handles the two buttons of the disclosure screen, chosen by the kind given at construction: kind
 * 0 closes the activity, and any other kind opens a confirmation dialog. That dialog's positive
 * button hands control to a DialogClickListener with kind 2, bound to the same activity.
 */
package gamemode.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import app.ui.settings.DialogClickListener;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.gamemode.DisclosureActivity;

public final class DisclosureClickListener implements View.OnClickListener {

    public final int kind;
    public final DisclosureActivity activity;

    public DisclosureClickListener(DisclosureActivity disclosureActivity, int i) {
        this.kind = i;
        this.activity = disclosureActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                int i = DisclosureActivity.DEFAULT_VALUE;
                this.activity.finish();
                return;
            }
            default: {
                int i2 = DisclosureActivity.DEFAULT_VALUE;
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity, 0);
                alertBuilder.setTitle(R.string.accept_disclosure_title);
                alertBuilder.setMessage(R.string.accept_disclosure_dialog);
                // Cancel has no listener, so it only dismisses the dialog and leaves the activity
                // open.
                alertBuilder.setNegativeButton(android.R.string.cancel, null);
                alertBuilder.setPositiveButton(R.string.accept_disclosure_title, new DialogClickListener(2, this.activity));
                alertBuilder.show();
                return;
            }
        }
    }
}
