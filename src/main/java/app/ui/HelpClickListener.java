/*
 * Click handler for HelpActivity buttons. Mode 0 closes help, mode 1 opens the support sheet with
 * argument 4, and any other mode returns to MainActivity with a request for the full tour before
 * closing help.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.support.SupportSheet;

import inc.trilokia.gfxtool.activity.HelpActivity;
import inc.trilokia.gfxtool.activity.MainActivity;

public final class HelpClickListener implements View.OnClickListener {
    public final int mode;
    public final HelpActivity activity;

    public HelpClickListener(HelpActivity helpActivity, int i) {
        this.mode = i;
        this.activity = helpActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        HelpActivity helpActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = HelpActivity.DEFAULT_VALUE;
                helpActivity.finish();
                return;
            case 1:
                int i3 = HelpActivity.DEFAULT_VALUE;
                SupportSheet.show(helpActivity.getSupportFragmentManager(), 4);
                return;
            default:
                int i4 = HelpActivity.DEFAULT_VALUE;
                // An existing MainActivity is reused. MainStartupTask removes this
                // same tour extra once it has been handled.
                helpActivity.startActivity(new Intent(helpActivity, (Class<?>) MainActivity.class).putExtra("inc.trilokia.gfxtool.tour", "full").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                // Finishing help keeps it from sitting under the main screen once the tour starts.
                helpActivity.finish();
                return;
        }
    }
}
