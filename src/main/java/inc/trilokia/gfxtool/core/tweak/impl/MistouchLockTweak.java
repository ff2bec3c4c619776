/*
 * Blocks pulling down the status bar through the statusbar shell service's disable flags, and
 * clears the flags on revert. No snapshot is read, so revert always sends "none" rather than
 * restoring whatever flags were set before apply.
 */
package inc.trilokia.gfxtool.core.tweak.impl;

import app.tweak.TweakParams;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import app.emblem.support.ComponentHolder;

public class MistouchLockTweak extends BaseTweak {

    @Override
    public final int getTitleRes() {
        return R.string.tweak_mistouch_lock_title;
    }

    @Override
    public final int getSummaryRes() {
        return R.string.tweak_mistouch_lock_summary;
    }

    @Override
    public final int getDescriptionRes() {
        return R.string.tweak_mistouch_lock_desc;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.ic_pan_tool;
    }

    @Override
    public final int getWarningRes() {
        return R.string.tweak_mistouch_lock_warning;
    }

    @Override
    public final String getKey() {
        return "mistouch";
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
    public final boolean isReversible() {
        return false;
    }

    @Override
    public final void apply(ComponentHolder context, TweakParams params) {
        // Only the statusbar-expansion flag is named here. The tweak still reports itself as not
        // reversible even though revert clears it.
        context.fetchOrThrow("cmd statusbar send-disable-flag statusbar-expansion");
    }

    @Override
    public final void revert(ComponentHolder context, TweakParams current, TweakParams snapshot) {
        // "none" clears the disable flags, including any that were set by other means before
        // apply.
        context.fetchOrThrow("cmd statusbar send-disable-flag none");
    }
}
