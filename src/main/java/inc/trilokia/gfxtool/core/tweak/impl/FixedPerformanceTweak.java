/*
 * Turns the power service's fixed performance mode on in apply and off in revert; it takes no
 * snapshot of the previous state. The tweak is offered only on Android 11 (API R) and newer. It
 * declares itself not reversible, even though revert switches the mode off. Both directions go
 * through setFixedPerformance.
 */
package inc.trilokia.gfxtool.core.tweak.impl;

import app.tweak.TweakParams;

import shell.ShellResult;

import android.content.Context;
import android.os.Build;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import java.util.Locale;

import app.emblem.support.ComponentHolder;

public class FixedPerformanceTweak extends BaseTweak {

    @Override
    public final int getTitleRes() {
        return R.string.tweak_fixed_perf_title;
    }

    @Override
    public final int getSummaryRes() {
        return R.string.tweak_fixed_perf_summary;
    }

    @Override
    public final int getDescriptionRes() {
        return R.string.tweak_fixed_perf_desc;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.ic_speed;
    }

    @Override
    public final int getWarningRes() {
        return R.string.tweak_fixed_perf_warning;
    }

    @Override
    public final String getKey() {
        return "fixed_perf";
    }

    @Override
    public final int getRank() {
        return 3;
    }

    @Override
    public final int getTier() {
        return 1;
    }

    @Override
    public final boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    @Override
    public final boolean isReversible() {
        return false;
    }

    public static void setFixedPerformance(ComponentHolder context, boolean on) {
        // The boolean is concatenated as "true" or "false". A command that completes can still
        // report failure in its text, so the lower-cased output is searched for "not supported",
        // "unsupported" or "fail". Any match becomes UnsupportedOperationException, and "fail"
        // also catches "failed" and "failure".
        ShellResult result = context.fetchOrThrow(
                "cmd power set-fixed-performance-mode-enabled " + on);
        String out = result.output.toLowerCase(Locale.ROOT);
        if (out.contains("not supported") || out.contains("unsupported") || out.contains("fail")) {
            throw new UnsupportedOperationException(
                    "Fixed performance mode is not supported by this device");
        }
    }

    @Override
    public final void apply(ComponentHolder context, TweakParams params) {
        setFixedPerformance(context, true);
    }

    @Override
    public final void revert(ComponentHolder context, TweakParams current, TweakParams snapshot) {
        // Revert always turns the mode off, even if it was already on before apply.
        setFixedPerformance(context, false);
    }
}
