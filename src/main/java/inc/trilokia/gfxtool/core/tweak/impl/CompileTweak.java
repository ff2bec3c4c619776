/*
 * Forces speed compilation of the target app through the package manager shell command, and
 * reverts by resetting that package's compilation. Both directions check context.packageName
 * against AngleConfigurator.packagePattern first, because the name is concatenated straight into
 * the shell line. No snapshot is taken, so readState falls back to the empty base snapshot.
 */
package inc.trilokia.gfxtool.core.tweak.impl;

import app.tweak.TweakParams;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import app.emblem.support.ComponentHolder;

import app.gpu.AngleConfigurator;

public class CompileTweak extends BaseTweak {

    @Override
    public final int getTitleRes() {
        return R.string.tweak_compile_title;
    }

    @Override
    public final int getSummaryRes() {
        return R.string.tweak_compile_summary;
    }

    @Override
    public final int getDescriptionRes() {
        return R.string.tweak_compile_desc;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.ic_build;
    }

    @Override
    public final int getWarningRes() {
        return R.string.tweak_compile_warning;
    }

    @Override
    public final String getKey() {
        return "compile";
    }

    @Override
    public final int getRank() {
        return 3;
    }

    @Override
    public final int getTier() {
        return 2;
    }

    @Override
    public final void apply(ComponentHolder context, TweakParams params) {
        String packageName = (String) context.packageName;
        // A null or non-matching name is refused with IllegalArgumentException before any command
        // is built.
        if (packageName == null || !AngleConfigurator.packagePattern.matcher(packageName).matches()) {
            throw new IllegalArgumentException("Invalid package name");
        }
        context.fetchOrThrow("cmd package compile -m speed -f " + packageName);
    }

    @Override
    public final void revert(ComponentHolder context, TweakParams current, TweakParams snapshot) {
        String packageName = (String) context.packageName;
        if (packageName == null || !AngleConfigurator.packagePattern.matcher(packageName).matches()) {
            throw new IllegalArgumentException("Invalid package name");
        }
        // The snapshot is not consulted; --reset is the only undo, whatever compilation state the
        // package had before apply.
        context.fetchOrThrow("cmd package compile --reset " + packageName);
    }
}
