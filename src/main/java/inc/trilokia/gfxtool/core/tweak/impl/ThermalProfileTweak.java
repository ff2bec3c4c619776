/*
 * Sets a thermal profile level by writing to a sysfs node that is located on the device through
 * shell commands. readState and apply both run SysfsUtils' find command and reject any path that
 * fails isKnownNode. readState saves the node contents as a formatted "nodes" string. apply turns
 * the slider position into a node value through valueRange, writes it and reads the node back to
 * confirm it. revert writes each saved numeric entry back, although isReversible reports false.
 */
package inc.trilokia.gfxtool.core.tweak.impl;

import app.tweak.SliderSpec;
import app.tweak.TweakParams;

import sysfs.SysfsUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import java.util.LinkedHashMap;
import java.util.Map;

import app.emblem.support.ComponentHolder;

public class ThermalProfileTweak extends BaseTweak {

    /**
     * Slider for the "value" field, from 0 to 20 in steps of 1.
     */
    public static final SliderSpec valueRange =
            new SliderSpec("value", 0, 20, 1, 2132019299);

    @Override
    public final @NonNull TweakParams getDefaultParams() {
        TweakParams defaults = new TweakParams();
        // 10 is the midpoint of the 0 to 20 slider range.
        defaults.putInt(10, "value");
        return defaults;
    }

    @Override
    public final @StringRes int getTitleRes() {
        return R.string.tweak_thermal_profile_title;
    }

    @Override
    public final @StringRes int getSummaryRes() {
        return R.string.tweak_thermal_profile_summary;
    }

    @Override
    public final @StringRes int getDescriptionRes() {
        return R.string.tweak_thermal_profile_description;
    }

    @Override
    public final @StringRes int getWarningRes() {
        return R.string.tweak_thermal_profile_warning;
    }

    @Override
    public final @DrawableRes int getIconRes() {
        return 2131231067;
    }

    @Override
    public final String getKey() {
        return "thermal_profile";
    }

    @Override
    public final int getTier() {
        return 1;
    }

    @Override
    public final int getRank() {
        return 4;
    }

    @Override
    public final boolean isReversible() {
        return false;
    }

    @Override
    public final SliderSpec getDetails() {
        return valueRange;
    }

    @Override
    public final void apply(@NonNull ComponentHolder component, @NonNull TweakParams params) {
        // A missing "value" falls back to 10, the same as the default params.
        int slider = params.json.optInt("value", 10);
        String value = String.valueOf(valueRange.toNodeValue(slider));
        String path;
        // The node path is the trimmed output of the find command. An unrecognized path throws
        // before anything is written.
        if (SysfsUtils.isKnownNode(path = component.fetchOrThrow(SysfsUtils.findCommand
                (SysfsUtils.searchRoot)).output.trim())) {
            component.fetchOrThrow(SysfsUtils.writeCommand(path, value));
        } else {
            throw new UnsupportedOperationException("This device has no thermal profile node this"
                    + " app knows");
        }
        // Read the node back to check that the written level held.
        String current = component.logAndFetch("cat " + SysfsUtils.nodePath(path)).output.trim();
        // The comparison is on exact strings, so a read-back of "010" for a written "10" still
        // counts as rejected.
        if (!value.equals(current)) {
            throw new IllegalStateException("The thermal service kept " + current + " instead of "
                    + value);
        }
    }

    @Override
    public final void revert(@NonNull ComponentHolder component, @NonNull TweakParams params,
            @NonNull TweakParams saved) {
        for (Map.Entry<String, String> node :
                SysfsUtils.parseNodes(saved.optString("nodes", "")).entrySet()) {
            String value = node.getValue();
            // Only integers of up to five digits with an optional minus sign are written back,
            // such as "-1" or "12000". Anything else is skipped without error.
            if (value == null || !value.matches("-?[0-9]{1,5}")) continue;
            component.logAndFetch(SysfsUtils.writeCommand(node.getKey(), node.getValue()));
        }
    }

    @Override
    public final TweakParams readState(@NonNull ComponentHolder component) {
        String path;
        // The same lookup as apply, so a device without a recognized node fails here before any
        // state is saved.
        if (!SysfsUtils.isKnownNode(path = component.fetchOrThrow(SysfsUtils.findCommand
                (SysfsUtils.searchRoot)).output.trim())) {
            throw new UnsupportedOperationException("This device has no thermal profile node this"
                    + " app knows");
        }
        LinkedHashMap<String, String> saved = SysfsUtils.parseNodes
                (component.fetchOrThrow(SysfsUtils.readCommand(SysfsUtils.nodePath(path))).output);
        // Throws rather than returning a snapshot with no nodes, which revert would have nothing
        // to restore from.
        if (saved.isEmpty()) {
            throw new UnsupportedOperationException("The thermal profile node can't be read: "
                    + path);
        }
        TweakParams snapshot = new TweakParams();
        snapshot.putString("nodes", SysfsUtils.formatNodes(saved));
        return snapshot;
    }
}
