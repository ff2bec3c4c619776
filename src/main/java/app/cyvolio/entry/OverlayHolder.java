package app.cyvolio.entry;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import app.ui.settings.SetupTask;

import inc.trilokia.cyvolio.fragments.settings.SettingsFragment;

/**
 * Positive buttons of two settings dialogs. Mode 1 starts reading the picked setup zip (SetupTask
 * mode 1) on the fragment's executor; mode 2 takes back the access given to other apps.
 */
public final class OverlayHolder implements DialogInterface.OnClickListener {
    public final int mode;
    public final SettingsFragment fragment;
    public final Object arg;

    public OverlayHolder(int mode, SettingsFragment fragment, Object arg) {
        this.mode = mode;
        this.fragment = fragment;
        this.arg = arg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 1) {
            Context applicationContext = fragment.requireContext().getApplicationContext();
            fragment.executor.execute(new SetupTask(fragment, applicationContext, (Uri) arg, 1));
            return;
        }
        // PgtAccessActivity and PgtAccessProvider read this same file and key.
        ((Context) arg).getApplicationContext().getSharedPreferences("glt_pgt_access", Context.MODE_PRIVATE)
                .edit().remove("allowed").apply();
        // With no allowed apps the row is hidden, as onResume does.
        fragment.accessRow.setVisibility(View.GONE);
    }
}
