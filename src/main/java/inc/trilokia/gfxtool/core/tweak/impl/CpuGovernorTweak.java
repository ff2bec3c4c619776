package inc.trilokia.gfxtool.core.tweak.impl;

import app.tweak.TweakParams;

import sysfs.SysfsUtils;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.emblem.support.ComponentHolder;

public class CpuGovernorTweak extends BaseTweak {

    // Known CPU governor names.
    public static final String[] governors = {"performance", "schedutil", "walt", "interactive",
            "ondemand", "powersave"};

    @Override
    public final int getTitleRes() {
        return R.string.tweak_cpu_governor_title;
    }

    @Override
    public final int getSummaryRes() {
        return R.string.tweak_cpu_governor_summary;
    }

    @Override
    public final TweakParams getDefaultParams() {
        TweakParams params = new TweakParams();
        params.putString("governor", "performance");
        return params;
    }

    @Override
    public final int getDescriptionRes() {
        return R.string.tweak_cpu_governor_desc;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.ic_cpu;
    }

    @Override
    public final int getWarningRes() {
        return R.string.tweak_cpu_governor_warning;
    }

    @Override
    public final String getKey() {
        return "cpu_governor";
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
        // The glob output is parsed into an ordered path-to-value map. With no readable policy the
        // tweak can't be undone, so it fails before anything changes.
        String dump = context.fetchOrThrow(
                SysfsUtils.globCommand("/sys/devices/system/cpu/cpufreq/policy*/scaling_governor")).output;
        LinkedHashMap<String, String> nodes = SysfsUtils.parseNodes(dump);
        if (nodes.isEmpty()) {
            throw new UnsupportedOperationException(
                    "This kernel has no cpufreq policy this app can read");
        }
        TweakParams snapshot = new TweakParams();
        snapshot.putString("nodes", SysfsUtils.encodeNodes(nodes));
        return snapshot;
    }

    @Override
    public final void apply(ComponentHolder context, TweakParams params) {
        // isValidGovernor screens the name before it is placed in any shell line.
        String governor = params.optString("governor", "performance");
        if (!SysfsUtils.isValidGovernor(governor)) {
            throw new IllegalArgumentException("Not a governor name: " + governor);
        }

        // A governor the kernel doesn't offer is refused before anything is written.
        String available = context.logAndFetch(
                SysfsUtils.globCommand("/sys/devices/system/cpu/cpufreq/policy*/scaling_available_governors")).output;
        List<String> offered = new ArrayList<>();
        // Each policy's available list is split on whitespace and merged without duplicates,
        // keeping first-seen order. Example: "performance schedutil" and "schedutil powersave"
        // give [performance, schedutil, powersave].
        for (String dump : SysfsUtils.parseNodes(available).values()) {
            for (String name : dump.split("\\s+")) {
                if (SysfsUtils.isValidGovernor(name) && !offered.contains(name)) {
                    offered.add(name);
                }
            }
        }
        // An empty offered list (nothing readable) does not block the write; the read-back below
        // is then the only check.
        if (!offered.isEmpty() && !offered.contains(governor)) {
            throw new UnsupportedOperationException(
                    "This kernel has no " + governor + " governor, it offers " + offered);
        }

        // Policy paths are read again here rather than taken from a snapshot, so apply does not
        // depend on readState having run.
        List<String> nodes = new ArrayList<>(SysfsUtils.parseNodes(
                context.fetchOrThrow(SysfsUtils.globCommand("/sys/devices/system/cpu/cpufreq/policy*/scaling_governor")).output)
                .keySet());
        if (nodes.isEmpty()) {
            throw new UnsupportedOperationException("No cpufreq policy is writable");
        }

        // Each write is joined with "; " and the line ends in true. One failing write therefore
        // doesn't stop the later ones, and the line's exit status is true's. Example with two
        // policies: write0; write1; true.
        StringBuilder write = new StringBuilder();
        for (String node : nodes) {
            write.append(SysfsUtils.writeCommand(node, governor)).append("; ");
        }
        context.fetchOrThrow(write.append("true").toString());

        // Every policy is read back to count how many took the governor.
        int accepted = 0;
        for (String dump : SysfsUtils.parseNodes(
                context.logAndFetch(SysfsUtils.globCommand("/sys/devices/system/cpu/cpufreq/policy*/scaling_governor")).output)
                .values()) {
            if (governor.equals(dump)) {
                accepted++;
            }
        }
        // No policy taking the governor is an error. A partial result only adds a log note, for
        // example "1 of 3 CPU policies took performance".
        if (accepted == 0) {
            throw new IllegalStateException(
                    "The kernel kept its governor, " + governor + " was not taken");
        }
        if (accepted < nodes.size()) {
            context.appendLine(accepted + " of " + nodes.size() + " CPU policies took "
                    + governor);
        }
    }

    @Override
    public final void revert(ComponentHolder context, TweakParams current, TweakParams snapshot) {
        // An empty or missing nodes string gives an empty map and no writes. Each path gets its
        // own write, so policies that had different governors before apply get their own value
        // back.
        Map<String, String> nodes = SysfsUtils.parseNodeMap(snapshot.optString("nodes", ""));
        for (Map.Entry<String, String> entry : nodes.entrySet()) {
            context.logAndFetch(SysfsUtils.writeCommand(entry.getKey(), entry.getValue()));
        }
    }
}
