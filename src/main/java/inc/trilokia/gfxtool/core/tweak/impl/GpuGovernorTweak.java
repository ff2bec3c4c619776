/*
 * Sets the GPU governor and restores the earlier one. readState and apply both ask the shell first
 * which of SysfsUtils.GPU_GOVERNOR_PATHS exists, and both stop if the answer is not a node that
 * SysfsUtils.isSupportedNode accepts. readState stores that node's current value as an encoded
 * path map, and revert writes each stored value back. apply writes the new governor to the one
 * node it found and reads it back to confirm. The tweak reports itself as not reversible.
 */
package inc.trilokia.gfxtool.core.tweak.impl;

import app.tweak.TweakParams;

import sysfs.SysfsUtils;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import java.util.LinkedHashMap;
import java.util.Map;

import app.emblem.support.ComponentHolder;

public class GpuGovernorTweak extends BaseTweak {

    // Known GPU governor names.
    public static final String[] governors = {"performance", "simple_ondemand",
            "msm-adreno-tz", "powersave"};

    @Override
    public final int getTitleRes() {
        return R.string.tweak_gpu_governor_title;
    }

    @Override
    public final int getSummaryRes() {
        return R.string.tweak_gpu_governor_summary;
    }

    @Override
    public final TweakParams getDefaultParams() {
        TweakParams params = new TweakParams();
        params.putString("governor", "performance");
        return params;
    }

    @Override
    public final int getDescriptionRes() {
        return R.string.tweak_gpu_governor_desc;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.ic_gpu;
    }

    @Override
    public final int getWarningRes() {
        return R.string.tweak_gpu_governor_warning;
    }

    @Override
    public final boolean isReversible() {
        return false;
    }

    @Override
    public final String getKey() {
        return "gpu_governor";
    }

    @Override
    public final int getRank() {
        return 4;
    }

    @Override
    public final int getTier() {
        return 1;
    }

    @Override
    public final TweakParams readState(ComponentHolder context) {
        // Finds which of the known GPU governor nodes this device has.
        String found = context.fetchOrThrow(
                SysfsUtils.existingPathCommand(SysfsUtils.GPU_GOVERNOR_PATHS)).output.trim();
        if (!SysfsUtils.isSupportedNode(found)) {
            throw new UnsupportedOperationException(
                    "This device keeps its GPU governor somewhere this app doesn't know");
        }
        // The found path is converted to shell form and read through the glob helper. This gives
        // the same path-to-value map format as the CPU tweak, so both reverts use parseNodeMap.
        String dump = context.fetchOrThrow(
                SysfsUtils.globCommand(SysfsUtils.shellPath(found))).output;
        LinkedHashMap<String, String> nodes = SysfsUtils.parseNodes(dump);
        if (nodes.isEmpty()) {
            throw new UnsupportedOperationException("The GPU governor node can't be read: " + found);
        }
        TweakParams snapshot = new TweakParams();
        snapshot.putString("nodes", SysfsUtils.encodeNodes(nodes));
        return snapshot;
    }

    @Override
    public final void apply(ComponentHolder context, TweakParams params) {
        // The name is validated before the node lookup, so a bad name never reaches the shell.
        String governor = params.optString("governor", "performance");
        if (!SysfsUtils.isValidGovernor(governor)) {
            throw new IllegalArgumentException("Not a governor name: " + governor);
        }

        // The node is looked up again instead of taken from readState, so apply doesn't depend on
        // a snapshot.
        String found = context.fetchOrThrow(
                SysfsUtils.existingPathCommand(SysfsUtils.GPU_GOVERNOR_PATHS)).output.trim();
        if (!SysfsUtils.isSupportedNode(found)) {
            throw new UnsupportedOperationException(
                    "This device keeps its GPU governor somewhere this app doesn't know");
        }

        // The write is read back to see whether the GPU took the governor.
        context.fetchOrThrow(SysfsUtils.writeCommand(found, governor));
        // The read-back is trimmed and compared exactly. On a mismatch, available_governors is
        // read from the same directory for the message: a node at dir/governor leads to
        // dir/available_governors.
        String after = context.logAndFetch("cat " + SysfsUtils.shellPath(found)).output.trim();
        if (!governor.equals(after)) {
            String offers = context.logAndFetch(
                    "cat " + SysfsUtils.shellPath(found.substring(0, found.lastIndexOf('/'))
                            + "/available_governors")).output.trim();
            // An empty available list leaves the message as just the governor the GPU kept.
            throw new IllegalStateException("The GPU kept " + after
                    + (offers.isEmpty() ? "" : ", it offers " + offers));
        }
    }

    @Override
    public final void revert(ComponentHolder context, TweakParams current, TweakParams snapshot) {
        // The restore loop matches the CPU tweak's: an empty snapshot means no writes.
        Map<String, String> nodes = SysfsUtils.parseNodeMap(snapshot.optString("nodes", ""));
        for (Map.Entry<String, String> entry : nodes.entrySet()) {
            context.logAndFetch(SysfsUtils.writeCommand(entry.getKey(), entry.getValue()));
        }
    }
}
