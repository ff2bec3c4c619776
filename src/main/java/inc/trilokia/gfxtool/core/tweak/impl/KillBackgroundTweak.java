/*
 * Runs MemoryCleaner.cleanMemory on the app context, either for the selected package alone or,
 * when the target is "*", with null in place of a package set. The object the cleaner returns is
 * written to the holder's log through toString. Nothing is snapshotted and revert is empty, in
 * line with isReversible returning false.
 */
package inc.trilokia.gfxtool.core.tweak.impl;

import app.tweak.TweakParams;

import android.content.Context;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import java.util.Collections;

import app.emblem.support.ComponentHolder;

import app.drarenor.MemoryCleaner;

public class KillBackgroundTweak extends BaseTweak {

    @Override
    public final int getTitleRes() {
        return R.string.tweak_kill_background_title;
    }

    @Override
    public final int getSummaryRes() {
        return R.string.tweak_kill_background_summary;
    }

    @Override
    public final int getDescriptionRes() {
        return R.string.tweak_kill_background_desc;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.ic_autorenew;
    }

    @Override
    public final int getWarningRes() {
        return R.string.tweak_kill_background_warning;
    }

    @Override
    public final String getKey() {
        return "kill_bg";
    }

    @Override
    public final int getRank() {
        return 1;
    }

    @Override
    public final int getTier() {
        return 1;
    }

    @Override
    public final boolean isReversible() {
        return false;
    }

    @Override
    public final void apply(ComponentHolder context, TweakParams params) {
        String packageName = (String) context.packageName;
        // Only the wildcard selects null. Any other name, null included, is wrapped in a
        // one-element set.
        boolean all = "*".equals(packageName);

        Object cleaner = MemoryCleaner.cleanMemory(
                (Context) context.appContext,
                all ? null : Collections.singleton(packageName),
                null);
        // The result is only logged; nothing here uses it beyond toString.
        context.appendLine(cleaner.toString());
    }

    /**
     * Empty: apply leaves no stored state to put back.
     */
    @Override
    public final void revert(ComponentHolder context, TweakParams current, TweakParams snapshot) {
    }
}
