/*
 * Turns battery saver off and puts it back afterwards only if it had been on. readState records
 * whether the global low_power setting reads "1". apply switches saver off only when it is
 * currently on. revert switches it on only when the snapshot says it was on, so a device that
 * started with saver off is left alone in both directions. All switching goes through
 * setLowPowerMode.
 */
package inc.trilokia.gfxtool.core.tweak.impl;

import app.tweak.TweakParams;

import shell.ShellResult;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import java.util.Locale;

import app.emblem.support.ComponentHolder;

import org.json.JSONException;

public class BatterySaverTweak extends BaseTweak {

    @Override
    public final int getTitleRes() {
        return R.string.tweak_battery_saver_title;
    }

    @Override
    public final int getSummaryRes() {
        return R.string.tweak_battery_saver_summary;
    }

    @Override
    public final int getDescriptionRes() {
        return R.string.tweak_battery_saver_desc;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.ic_battery_charging;
    }

    @Override
    public final int getWarningRes() {
        return R.string.tweak_battery_saver_warning;
    }

    @Override
    public final String getKey() {
        return "battery_saver_off";
    }

    @Override
    public final int getRank() {
        return 3;
    }

    @Override
    public final int getTier() {
        return 1;
    }

    /**
     * Tries cmd power set-mode first. If that call is not a success, or its lower-cased output
     * mentions unknown or error (so "Unknown" matches too), it writes the low_power global setting
     * directly. Example: on=false sends set-mode 0, then possibly settings put global low_power 0.
     */
    public static void setLowPowerMode(ComponentHolder context, boolean on) {
        ShellResult power = context.logAndFetch("cmd power set-mode " + (on ? 1 : 0));
        String out = power.output.toLowerCase(Locale.ROOT);
        if (!power.isSuccess() || out.contains("unknown") || out.contains("error")) {
            context.fetchOrThrow("settings put global low_power " + (on ? 1 : 0));
        }
    }

    @Override
    public final TweakParams readState(ComponentHolder context) {
        ShellResult current = context.fetchOrThrow("settings get global low_power");
        TweakParams snapshot = new TweakParams();
        // Only an exact "1" after trimming counts as on; "0", "null" or empty output all record
        // false.
        boolean was = "1".equals(current.output.trim());
        // JSONObject.put declares JSONException, but a literal non-null key with a boolean value
        // can't trigger it.
        try {
            snapshot.json.put("was_on", was);
        } catch (JSONException ignored) {
        }
        return snapshot;
    }

    @Override
    public final void apply(ComponentHolder context, TweakParams params) {
        ShellResult current = context.fetchOrThrow("settings get global low_power");
        if ("1".equals(current.output.trim())) {
            setLowPowerMode(context, false);
        }
    }

    @Override
    public final void revert(ComponentHolder context, TweakParams current, TweakParams snapshot) {
        // A missing was_on key reads as false, so an empty snapshot never turns battery saver on.
        if (snapshot.json.optBoolean("was_on", false)) {
            setLowPowerMode(context, true);
        }
    }
}
