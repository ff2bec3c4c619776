/*
 * Background job that runs one of two AppUtils copy operations against the given Uri and then
 * reports back on the main thread. Mode 0 calls AppUtils.copyFileToUri and posts SwitchTask kind 6
 * with an error message, or with null on success. Any other mode calls AppUtils.copySetupZip and
 * posts ParticleLayout kind 0 with a success flag.
 */
package app.ui.settings;

import app.badge.SwitchTask;

import app.util2.AppUtils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import inc.trilokia.cyvolio.fragments.settings.SettingsFragment;

public final class SetupTask implements Runnable {
    public final SettingsFragment fragment;
    public final Context context;
    public final Uri uri;
    /**
     * Selects which copy runs; SettingsUriCallback creates mode 0.
     */
    public final int mode;

    public SetupTask(SettingsFragment settingsFragment, Context context, Uri uri, int i) {
        this.mode = i;
        this.fragment = settingsFragment;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final void run() {
        int i = this.mode;
        if (i != 0) {
            Context context = this.context;
            Uri uri = this.uri;
            boolean success = true;
            try {
                AppUtils.copySetupZip(context, uri);
            } catch (Exception e) {
                Log.w("SettingsFragment", "Not a setup", e);
                success = false;
            }
            SettingsFragment settingsFragment = this.fragment;
            // UI feedback is posted to the fragment's main handler, because this code runs on a
            // background thread.
            settingsFragment.mainHandler.post(new ParticleLayout(settingsFragment, success, context, 0));
            return;
        }
        Context context = this.context;
        Uri uri = this.uri;
        String errorMessage = null;
        try {
            AppUtils.copyFileToUri(context, uri);
        } catch (Exception e) {
            Log.w("SettingsFragment", "Setup not saved", e);
            // Falls back to the exception's simple class name when it has no message; for example,
            // an IOException without a message reports IOException.
            errorMessage = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        }
        SettingsFragment settingsFragment = this.fragment;
        // A null errorMessage is passed on success.
        settingsFragment.mainHandler.post(new SwitchTask(6, settingsFragment, context, errorMessage));
    }
}
