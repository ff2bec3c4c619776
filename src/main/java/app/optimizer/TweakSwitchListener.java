/*
 * Reacts to a tweak row's switch by writing the new on/off value into TunerActivity's draft. For
 * expandable tweaks it also shows or hides the row's option panel. It then redraws the tweak list
 * and action bar so the pending edit appears.
 */
package app.optimizer;

import app.badge.AnimationHelper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;

public final class TweakSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final TunerActivity activity;
    public final BaseTweak tweak;
    public final boolean expandable;
    public final View container;
    public final LinearLayout panel;

    public TweakSwitchListener(TunerActivity activity, BaseTweak tweak, boolean expandable, View container, LinearLayout panel) {
        this.activity = activity;
        this.tweak = tweak;
        this.expandable = expandable;
        this.container = container;
        this.panel = panel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        TunerActivity activity = this.activity;
        // The change goes straight into activity.draft and is not saved here.
        activity.draft.setEnabled(this.tweak.getKey(), z);
        // Only expandable rows have a panel; the container's layout change is animated so the
        // panel slides in or out.
        if (expandable) {
            AnimationHelper.animateLayoutChange((ViewGroup) this.container);
            this.panel.setVisibility(z ? View.VISIBLE : View.GONE);
        }
        // The redraw comes after the draft change so the list and action bar read the new value.
        activity.rebuildTweakList();
        activity.updateActionBar();
    }
}
