package app.ui.settings;

import android.content.Context;
import android.widget.Toast;

import inc.trilokia.cyvolio.fragments.settings.SettingsFragment;

/**
 * Main-thread end of a setup import (SetupTask mode 1): tells the user whether the zip was staged.
 * A staged setup goes in at the next app start (MyApplication.attachBaseContext).
 */
public final class ParticleLayout implements Runnable {
    public final SettingsFragment fragment;
    public final boolean success;
    public final Context context;
    public final int mode;

    public ParticleLayout(SettingsFragment fragment, boolean success, Context context, int mode) {
        this.fragment = fragment;
        this.success = success;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void run() {
        Toast.makeText(context, success ? inc.trilokia.gfxtool.R.string.setup_import_staged
                : inc.trilokia.gfxtool.R.string.setup_import_failed, Toast.LENGTH_LONG).show();
    }
}
