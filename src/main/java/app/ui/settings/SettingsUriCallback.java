/*
 * Result callback for the fragment's activity-result launchers, with mode choosing what to do with
 * the returned Uri. Mode 0 hands the Uri and the application context to SetupTask mode 0 on the
 * fragment's executor. Any other mode asks for confirmation first and passes the Uri to
 * OverlayHolder kind 1 from the positive button. A null Uri, as when the picker is cancelled, does
 * nothing in either mode.
 */
package app.ui.settings;

import app.cyvolio.entry.OverlayHolder;

import android.content.Context;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import inc.trilokia.cyvolio.fragments.settings.SettingsFragment;

import androidx.activity.result.ActivityResultCallback;

public final class SettingsUriCallback implements ActivityResultCallback {
    public final SettingsFragment fragment;
    public final int mode;

    public SettingsUriCallback(SettingsFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        int i = this.mode;
        Uri uri = (Uri) result;
        if (i != 0) {
            if (uri != null) {
                SettingsFragment settingsFragment = this.fragment;
                // The result can arrive after the fragment is detached, and this check keeps
                // requireContext from throwing in that case.
                if (settingsFragment.isAdded()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(settingsFragment.requireContext(), 0);
                    alertDialogBuilder.setTitle(2132019043);
                    alertDialogBuilder.setMessage(2132019040);
                    alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
                    alertDialogBuilder.setPositiveButton(2132019042, new OverlayHolder(1, settingsFragment, uri));
                    alertDialogBuilder.show();
                    return;
                }
                return;
            }
            return;
        } else if (uri != null) {
            SettingsFragment settingsFragment2 = this.fragment;
            Context applicationContext = this.fragment.requireContext().getApplicationContext();
            // The copy runs off the main thread, and SetupTask posts its outcome back through the
            // fragment's main handler.
            settingsFragment2.executor.execute(new SetupTask(this.fragment, applicationContext, uri, 0));
        }
    }
}
