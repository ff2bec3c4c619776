/*
 * Pins the display at its highest refresh rate, or at a chosen one, by writing the system settings
 * peak_refresh_rate and min_refresh_rate through shell commands, and can restore their earlier
 * values. readState captures the shell output of both settings. apply sets both to the same rate,
 * capped by getMaxRefreshRate. revert passes each saved string to putSystemRate. getMaxRefreshRate
 * also decides isSupported, so the offer and the cap use the same number.
 */
package inc.trilokia.gfxtool.core.tweak.impl;

import app.tweak.TweakParams;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import app.emblem.support.ComponentHolder;

public class RefreshRateTweak extends BaseTweak {

    /**
     * The highest refresh rate among the default display's modes, at least 60.
     */
    public static int getMaxRefreshRate(@NonNull Context context) {
        // 60 is the floor: it is returned when there is no display service or default display, and
        // modes below 60 never lower it. Example: modes of 60, 90 and 120 Hz give 120, and an 89.9
        // Hz mode rounds to 90.
        DisplayManager displayManager =
                (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager == null
                ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) return 60;
        float max = 60f;
        for (Display.Mode mode : display.getSupportedModes()) {
            max = Math.max(max, mode.getRefreshRate());
        }
        return Math.round(max);
    }

    public static void putSystemRate(@NonNull ComponentHolder component, @NonNull String name,
            @Nullable String value) {
        // Accepts up to four integer digits with an optional fraction of up to six, such as "120"
        // or "120.0". Any other value, including null or the text "null" that settings get prints
        // for an unset key, deletes the setting instead.
        if (value != null && value.matches("[0-9]{1,4}(\\.[0-9]{1,6})?")) {
            component.fetchOrThrow("settings put system " + name + " " + value);
        } else {
            component.fetchOrThrow("settings delete system " + name);
        }
    }

    @Override
    public final @NonNull TweakParams getDefaultParams() {
        TweakParams defaults = new TweakParams();
        defaults.putInt(0, "rate");
        return defaults;
    }

    @Override
    public final @StringRes int getTitleRes() {
        return R.string.tweak_refresh_rate_title;
    }

    @Override
    public final @StringRes int getSummaryRes() {
        return R.string.tweak_refresh_rate_summary;
    }

    @Override
    public final @StringRes int getDescriptionRes() {
        return R.string.tweak_refresh_rate_description;
    }

    @Override
    public final @StringRes int getWarningRes() {
        return R.string.tweak_refresh_rate_warning;
    }

    @Override
    public final @DrawableRes int getIconRes() {
        return 2131231066;
    }

    @Override
    public final String getKey() {
        return "refresh_rate";
    }

    @Override
    public final int getTier() {
        return 1;
    }

    @Override
    public final int getRank() {
        return 3;
    }

    @Override
    public final boolean isSupported(@NonNull Context context) {
        // A threshold of 61 rather than 60 keeps panels whose fastest mode rounds to 61, such as
        // 60.5 Hz, counted as plain 60 Hz.
        return getMaxRefreshRate(context) > 61;
    }

    @Override
    public final void apply(@NonNull ComponentHolder component, @NonNull TweakParams params) {
        int max = getMaxRefreshRate((Context) component.value);
        int wanted = params.json.optInt("rate", 0);
        // Example with max 120: wanted 90 gives 90, while wanted 144 or the default 0 both give
        // 120.
        int rate = wanted > 0 && wanted <= max ? wanted : max;
        // ".0" makes the setting a float value. Setting peak and min to the same rate keeps the
        // display from dropping below it.
        component.fetchOrThrow("settings put system peak_refresh_rate " + rate + ".0");
        component.fetchOrThrow("settings put system min_refresh_rate " + rate + ".0");
    }

    @Override
    public final void revert(@NonNull ComponentHolder component, @NonNull TweakParams params,
            @NonNull TweakParams saved) {
        // A key missing from the snapshot becomes the text "null", which fails the number check,
        // so the setting is deleted.
        putSystemRate(component, "min_refresh_rate", saved.optString("min_refresh_rate", "null"));
        putSystemRate(component, "peak_refresh_rate", saved.optString("peak_refresh_rate", "null"));
    }

    @Override
    public final TweakParams readState(@NonNull ComponentHolder component) {
        TweakParams snapshot = new TweakParams();
        // The raw command output is stored untouched; putSystemRate filters it on revert.
        snapshot.putString("peak_refresh_rate",
                component.fetchOrThrow("settings get system peak_refresh_rate").output);
        snapshot.putString("min_refresh_rate",
                component.fetchOrThrow("settings get system min_refresh_rate").output);
        return snapshot;
    }
}
