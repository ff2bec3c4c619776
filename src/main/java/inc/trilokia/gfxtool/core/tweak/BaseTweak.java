/*
 * Defines what every tweak provides: string and icon resources, a key, and a rank and tier number.
 * It also has hooks for support checks, permission screens, default parameters and slider details,
 * and these default to the most permissive answer. The lifecycle runs on a ComponentHolder.
 * readState takes a snapshot, apply changes the device, and revert gets two parameter sets. The
 * subclasses read the second set as the snapshot that readState built.
 */
package inc.trilokia.gfxtool.core.tweak;

import app.tweak.SliderSpec;
import app.tweak.TweakParams;

import android.content.Context;
import android.content.Intent;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.impl.CpuGovernorTweak;

import app.emblem.support.ComponentHolder;

import adb.core.ShellException;

public abstract class BaseTweak {

    public abstract int getTitleRes();

    /**
     * Returns 0 when a tweak has no summary string; every subclass shown overrides it.
     */
    public int getSummaryRes() {
        return 0;
    }

    public abstract int getDescriptionRes();

    public int getIconRes() {
        return R.drawable.ic_settings;
    }

    public abstract int getWarningRes();

    public abstract String getKey();

    public abstract int getRank();

    public abstract int getTier();

    /**
     * Only CpuGovernorTweak is excluded here by type check. Other tweaks opt out by overriding
     * this method, as several subclasses do.
     */
    public boolean isReversible() {
        return !(this instanceof CpuGovernorTweak);
    }

    public boolean isSupported(Context context) {
        return true;
    }

    /**
     * null means no extra permission screen is needed before applying.
     */
    public Intent getPermissionIntent(Context context) {
        return null;
    }

    public TweakParams getDefaultParams() {
        return new TweakParams();
    }

    public SliderSpec getDetails() {
        return null;
    }

    /**
     * An empty snapshot means revert has nothing stored to restore from.
     */
    public TweakParams readState(ComponentHolder h) {
        return new TweakParams();
    }

    public abstract void apply(ComponentHolder h, TweakParams p) throws ShellException;

    public abstract void revert(ComponentHolder h, TweakParams undo, TweakParams prior) throws ShellException;
}
