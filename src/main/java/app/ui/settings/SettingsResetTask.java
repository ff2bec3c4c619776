package app.ui.settings;

import android.content.Context;
import android.content.Intent;

import app.tweak.TweakEngine;

import inc.trilokia.cyvolio.fragments.settings.SettingsFragment;
import inc.trilokia.gfxtool.activity.SplashActivity;

import java.io.File;

/**
 * Kind 0 is the settings reset, run on the fragment's executor: every applied tweak is reverted
 * through the backend, every preference file of the app is cleared, and the app starts again
 * from the splash.
 */
public final class SettingsResetTask implements Runnable {
    public final SettingsFragment fragment;
    public final Context context;
    public final int kind;

    public SettingsResetTask(SettingsFragment fragment, Context context, int kind) {
        this.fragment = fragment;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        TweakEngine.getInstance(context).revertMatching(0, null);
        File[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".xml")) {
                    context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
                }
            }
        }
        fragment.mainHandler.post(() -> context.startActivity(new Intent(context, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)));
    }
}
