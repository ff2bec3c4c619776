/*
 * Turns MaterialButtonToggleGroup selections into side panel preferences, with mode choosing the
 * group. Mode 0 stores side_panel_rest, mode 1 side_panel_edge, and any other mode
 * side_panel_ribbon_top. Each branch ignores unchecks. When the stored value changes, it sets
 * fragment.activeMode, calls updateControls and hides the panel through OverlayController. Only
 * mode 0 gates a choice behind the "panel" feature and puts the group back with
 * fragment.suppressToggle raised.
 */
package app.chat;

import android.content.SharedPreferences;

import com.google.android.material.button.MaterialButtonToggleGroup;



import app.ads.EditionsUtils;
import app.cyvolio.settings.PanelPrefs;
import app.util4.FontResultListener;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import overlay.OverlayController;

// Panel-related toggle listener used by HomeFragment.
public final class SidePanelToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final int mode;
    public final HomeFragment fragment;
    public final PanelPrefs prefs;

    public SidePanelToggleListener(int mode, HomeFragment fragment, PanelPrefs prefs) {
        this.mode = mode;
        this.fragment = fragment;
        this.prefs = prefs;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean selected) {
        switch (mode) {
            case 0:
                SharedPreferences prefs1;
                int edge;
                boolean ribbonTop;
                // Uncheck events are ignored. suppressToggle is raised while this listener calls
                // group.check itself, so the events from that call end here.
                if (selected && !fragment.suppressToggle) {
                    // moveSection4 maps to 2, moveSection5 to 3 and any other button to 0. This
                    // branch never writes 1, though the revert below treats a stored 1 like 2.
                    if (checkedId == R.id.moveSection4) {
                        edge = 2;
                    } else if (checkedId == R.id.moveSection5) {
                        edge = 3;
                    } else {
                        edge = 0;
                    }

                    // Only rest value 3 is gated; 0 and 2 are saved even when the feature is
                    // locked.
                    if (edge == 3 && FontResultListener.isFeatureLocked(fragment.requireContext(), "panel")) {
                        // Revert the selection to the button matching the stored value.
                        int rest = prefs.getSidePanelRest();
                        int buttonId;
                        if (rest == 2 || rest == 1) {
                            buttonId = R.id.moveSection4;
                        } else if (rest == 3) {
                            buttonId = R.id.moveSection5;
                        } else {
                            buttonId = R.id.moveSection3;
                        }
                        // Checking only when a different button is checked avoids an extra check
                        // call.
                        if (group.getCheckedButtonId() != buttonId) {
                            fragment.suppressToggle = true;
                            group.check(buttonId);
                            fragment.suppressToggle = false;
                        }

                        EditionsUtils.showPremium(fragment.requireActivity(), "panel");
                    } else {
                        // The value is always written, but activeMode 3, updateControls(false) and
                        // hidePanel run only when it differs from the old one.
                        boolean changed = prefs.getSidePanelRest() != edge;
                        prefs.prefs.edit().putInt("side_panel_rest", edge).apply();
                        if (changed) {
                            fragment.activeMode = 3;
                            fragment.updateControls(false);
                            OverlayController.getInstance(fragment.requireContext()).hidePanel();
                        }
                    }
                }
                break;
            case 1:
                if (selected) {
                    // moveSection7 maps to 2, moveSection9 to 1 and any other button to 0. This
                    // branch has no premium gate and no suppressToggle check.
                    if (checkedId == R.id.moveSection7) {
                        edge = 2;
                    } else if (checkedId == R.id.moveSection9) {
                        edge = 1;
                    } else {
                        edge = 0;
                    }

                    // Nothing is written or refreshed when the selected edge equals the stored
                    // one.
                    if (prefs.getSidePanelEdge() != edge) {
                        prefs.prefs.edit().putInt("side_panel_edge", edge).apply();
                        fragment.activeMode = 2;
                        fragment.updateControls(true);
                        OverlayController.getInstance(fragment.requireContext()).hidePanel();
                    }
                }
                break;
            default:
                prefs1 = prefs.prefs;
                if (selected) {
                    // Only panelRibbonTop gives true. The key defaults to true when absent, so
                    // choosing the top button on fresh preferences changes nothing, while choosing
                    // the other writes false and hides the panel.
                    if (checkedId == R.id.panelRibbonTop) {
                        ribbonTop = true;
                    } else {
                        ribbonTop = false;
                    }

                    if (prefs1.getBoolean("side_panel_ribbon_top", true) != ribbonTop) {
                        prefs1.edit().putBoolean("side_panel_ribbon_top", ribbonTop).apply();
                        fragment.activeMode = 2;
                        fragment.updateControls(false);
                        OverlayController.getInstance(fragment.requireContext()).hidePanel();
                    }
                }
        }

    }
}
