package app.ui;

import android.content.Intent;
import android.view.View;

import app.ads.EditionsUtils;
import app.util4.FontResultListener;
import app.ui.settings.DialogClickListener;

import inc.trilokia.gfxtool.activity.EditionsActivity;
import inc.trilokia.gfxtool.rig.RigCardActivity;

import J2.b_2;

/**
 * Mode 0 closes and mode 1 opens RigCardActivity. Mode 2 and the default both open the editions
 * page when access is held; without access they differ.
 */
public final class EditionsClickListener implements View.OnClickListener {
    public final int mode;
    public final EditionsActivity activity;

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
                int i2 = EditionsActivity.NO_FLAGS;
                editionsActivity.finish();
                return;
            case 1:
                int i3 = EditionsActivity.NO_FLAGS;
                editionsActivity.getClass();
                editionsActivity.startActivity(new Intent(editionsActivity, RigCardActivity.class));
                return;
            case 2:
                int i4 = EditionsActivity.NO_FLAGS;
                if (FontResultListener.hasAccess(editionsActivity, "editions")) {
                    EditionsUtils.openPage(editionsActivity, "editions");
                    return;
                } else {
                    editionsActivity.launcher.a(new String[]{"*/*"});
                    return;
                }
            default:
                int i5 = EditionsActivity.NO_FLAGS;
                if (FontResultListener.hasAccess(editionsActivity, "editions")) {
                    EditionsUtils.openPage(editionsActivity, "editions");
                    return;
                }
                // Without access, the default mode shows a dialog instead. Its positive button
                // goes to DialogClickListener mode 3, and cancel passes no listener.
                b_2 alertBuilder = new b_2(editionsActivity, 0);
                alertBuilder.p(2132017537);
                alertBuilder.m(2132017535);
                alertBuilder.o(2132017536, new DialogClickListener(3, editionsActivity));
                alertBuilder.n(android.R.string.cancel, null);
                alertBuilder.b();
                return;
        }
    }
}
