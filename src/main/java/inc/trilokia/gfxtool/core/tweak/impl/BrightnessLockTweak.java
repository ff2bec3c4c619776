/*
 * Switches the screen to manual brightness, optionally at a chosen level, and restores the earlier
 * mode and level. It writes Settings.System through the app context rather than a shell. That is
 * why getPermissionIntent sends the user to the write-settings screen while the app lacks that
 * right. readState snapshots the mode and the raw level. apply forces manual mode and scales a
 * 0–100 level onto 0–255. revert writes the old level back only when a level was applied, then
 * restores the mode.
 */
package inc.trilokia.gfxtool.core.tweak.impl;

import app.tweak.TweakParams;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import app.emblem.support.ComponentHolder;

public class BrightnessLockTweak extends BaseTweak {

    // A level below zero leaves the brightness level untouched.
    private static final int DEFAULT_LEVEL = -1;

    @Override
    public final int getTitleRes() {
        return R.string.tweak_brightness_title;
    }

    @Override
    public final int getSummaryRes() {
        return R.string.tweak_brightness_summary;
    }

    @Override
    public final TweakParams getDefaultParams() {
        TweakParams params = new TweakParams();
        // putInt takes the value first and the key second, the same order readState uses below.
        params.putInt(DEFAULT_LEVEL, "level");
        return params;
    }

    @Override
    public final int getDescriptionRes() {
        return R.string.tweak_brightness_desc;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.ic_brightness;
    }

    @Override
    public final int getWarningRes() {
        return R.string.tweak_brightness_warning;
    }

    @Override
    public final Intent getPermissionIntent(Context context) {
        // Returning null tells the caller no permission screen is needed; otherwise the intent
        // opens write-settings for this app's package.
        if (Settings.System.canWrite(context)) return null;
        return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    @Override
    public final String getKey() {
        return "brightness";
    }

    @Override
    public final int getRank() {
        return 2;
    }

    @Override
    public final int getTier() {
        return 1;
    }

    @Override
    public final TweakParams readState(ComponentHolder context) {
        ContentResolver resolver = ((Context) context.appContext).getContentResolver();
        TweakParams snapshot = new TweakParams();
        // If a setting is absent, manual mode and level 128 are recorded. The stored level is the
        // raw 0–255 value, not the 0–100 level that apply takes.
        snapshot.putInt(Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL), "mode");
        snapshot.putInt(Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128),
                "level");
        return snapshot;
    }

    @Override
    public final void apply(ComponentHolder context, TweakParams params) {
        ContentResolver resolver = ((Context) context.appContext).getContentResolver();
        // Manual mode is set even when level is negative, so the default params turn off auto
        // brightness without changing the level.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        int level = params.json.optInt("level", DEFAULT_LEVEL);
        if (level >= 0) {
            // Levels above 100 are clamped before scaling. Example: 60 gives round(153.0) = 153,
            // 100 gives 255, and 150 also gives 255.
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                    Math.round(Math.min(level, 100) * 2.55f));
        }
    }

    @Override
    public final void revert(ComponentHolder context, TweakParams current, TweakParams snapshot) {
        ContentResolver resolver = ((Context) context.appContext).getContentResolver();
        // The level is restored only if apply actually changed it (the current level is
        // non-negative) and the snapshot holds a non-null level. The snapshot level is already
        // raw, so it is written without scaling.
        if (current.json.optInt("level", DEFAULT_LEVEL) >= 0
                && snapshot.json.has("level") && !snapshot.json.isNull("level")) {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                    snapshot.json.optInt("level", 128));
        }
        // The mode is restored last and in every case, falling back to manual when the snapshot
        // lacks it.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                snapshot.json.optInt("mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL));
    }
}
