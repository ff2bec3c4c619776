/*
 * Maps a mode number, fixed at construction, to one HelpActivity action. Modes 0, 10 and 11 open
 * BackendSetupActivity; modes 1, 3 and 13 to 16 open ExtensionsActivity; modes 6, 7 and 17 open
 * SettingsActivity; modes 8 and 9 open DisclosureActivity; mode 18 opens EditionsActivity. Mode 2
 * opens a web page, and modes 4 and 5 open the "ads" page. Mode 12 opens the display settings, and
 * every other value shows the support sheet with argument 3.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.ads.EditionsUtils;
import app.support.SupportSheet;
import app.util4.FontResultListener;

import inc.trilokia.gfxtool.activity.EditionsActivity;
import inc.trilokia.gfxtool.activity.HelpActivity;
import inc.trilokia.gfxtool.activity.SettingsActivity;
import inc.trilokia.cyvolio.extensions.ExtensionsActivity;
import inc.trilokia.gfxtool.gamemode.BackendSetupActivity;
import inc.trilokia.gfxtool.gamemode.DisclosureActivity;

/**
 * Each instance is a Runnable, so the chosen action runs whenever the holder of the task executes
 * it, not at construction.
 */
public final class HelpActionTask implements Runnable {
    public final int mode;
    public final HelpActivity activity;

    public HelpActionTask(HelpActivity helpActivity, int i) {
        this.mode = i;
        this.activity = helpActivity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        HelpActivity helpActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(BackendSetupActivity.class);
                return;
            case 1:
                int i3 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(ExtensionsActivity.class);
                return;
            case 2:
                int i4 = HelpActivity.DEFAULT_VALUE;
                helpActivity.getClass();
                // This goes through FontResultListener.openUrl instead of openActivity, so it
                // leaves the app's own screens for a web page.
                FontResultListener.openUrl(helpActivity, "https://app.example/free-privacy.html");
                return;
            case 3:
                int i5 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(ExtensionsActivity.class);
                return;
            case 4:
                int i6 = HelpActivity.DEFAULT_VALUE;
                helpActivity.getClass();
                // Modes 4 and 5 behave identically, both opening the "ads" page through
                // EditionsUtils.
                EditionsUtils.openPage(helpActivity, "ads");
                return;
            case 5:
                int i7 = HelpActivity.DEFAULT_VALUE;
                helpActivity.getClass();
                EditionsUtils.openPage(helpActivity, "ads");
                return;
            case 6:
                int i8 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(SettingsActivity.class);
                return;
            case 7:
                int i9 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(SettingsActivity.class);
                return;
            case 8:
                int i10 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(DisclosureActivity.class);
                return;
            case 9:
                int i11 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(DisclosureActivity.class);
                return;
            case 10:
                int i12 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(BackendSetupActivity.class);
                return;
            case 11:
                int i13 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(BackendSetupActivity.class);
                return;
            case 12:
                int i14 = HelpActivity.DEFAULT_VALUE;
                helpActivity.getClass();
                // Not every device provides a display settings screen, so
                // ActivityNotFoundException falls back to the general settings screen. If that
                // screen is missing too, the second exception is not caught and propagates out of
                // run().
                Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");
                try {
                    helpActivity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException unused) {
                    helpActivity.startActivity(new Intent("android.settings.SETTINGS"));
                    return;
                }
            case 13:
                int i15 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(ExtensionsActivity.class);
                return;
            case 14:
                int i16 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(ExtensionsActivity.class);
                return;
            case 15:
                int i17 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(ExtensionsActivity.class);
                return;
            case 16:
                int i18 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(ExtensionsActivity.class);
                return;
            case 17:
                int i19 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(SettingsActivity.class);
                return;
            case 18:
                int i20 = HelpActivity.DEFAULT_VALUE;
                helpActivity.openActivity(EditionsActivity.class);
                return;
            // Negative modes and any mode above 18 reach this branch.
            default:
                int i21 = HelpActivity.DEFAULT_VALUE;
                // Argument 3 distinguishes this entry to the support sheet from the click
                // listener's entry, which passes 4.
                SupportSheet.show(helpActivity.getSupportFragmentManager(), 3);
                return;
        }
    }
}
