/*
 * Saves the chosen side panel style and hides the current panel when the style changes. Styles 1
 * and 3 need the "panel" feature to be unlocked.
 */
package app.chat;

import app.cyvolio.settings.PanelPrefs;
import app.util4.FontResultListener;
import app.ads.EditionsUtils;

import android.view.View;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import java.util.Set;

import overlay.OverlayController;

// Click handler attached by HomeFragment.
public final class SidePanelStyleClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final int style;
    public final PanelPrefs prefs;

    public SidePanelStyleClickListener(int style, HomeFragment fragment, PanelPrefs prefs) {
        this.fragment = fragment;
        this.style = style;
        this.prefs = prefs;
    }

    @Override
    public final void onClick(View v) {
        Set flagKeys = PanelPrefs.flagKeys;
        HomeFragment fragment = this.fragment;
        // Styles 1 and 3 are premium-only.
        if (style == 1 || style == 3) {
            // When locked, the premium screen shows and updateControls(false) redraws the controls
            // from the old state. The method returns before anything is saved.
            if (FontResultListener.isFeatureLocked(fragment.requireContext(), "panel")) {
                EditionsUtils.showPremium(fragment.requireActivity(), "panel");
                fragment.updateControls(false);
                return;
            }
        }
        // The old style is read before the write, so hidePanel runs only when the stored value
        // really differs.
        boolean changed = prefs.getSidePanelStyle() != style;
        prefs.prefs.edit().putInt("side_panel_style", style).apply();
        if (changed) {
            OverlayController.getInstance(fragment.requireContext()).hidePanel();
        }

        // activeMode 1 and updateControls(true) run even when the same style is tapped again.
        fragment.activeMode = 1;
        fragment.updateControls(true);
    }
}
