/*
 * Handles HomeFragment's button clicks, with the branch picked by the mode given at construction.
 * Modes 0 and 1 start activities, 6 navigates, 7 opens a settings sheet and 8 opens a dialog.
 * Modes 2, 3 and 4 change side panel or scene state through OverlayUtil, OverlayController and the
 * scene view, and 5 starts or stops the overlay service. Where a permission is missing, the branch
 * requests it instead of acting. Any other value shows or hides the hero section. Each branch
 * works on the held fragment, writing fields such as activeMode or heroOpen and then calling its
 * update methods so the controls redraw from that state.
 */
package app.chat;

import app.ads.EditionsUtils;
import app.cyvolio.settings.PanelPrefs;
import app.ui.BottomNavController;
import app.util.AndroidUtils;
import app.util4.FontResultListener;
import app.badge.AnimationHelper;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;
import inc.trilokia.gfxtool.gamemode.BackendSetupActivity;
import inc.trilokia.gfxtool.gamemode.report.ReportListActivity;
import inc.trilokia.cyvolio.overlay.MergeScene;

import java.util.Iterator;

import overlays.Overlay;

import overlay.OverlayController;
import overlay.OverlayTaskRunnable;
import overlay.OverlayUtil;

// Button/menu click delegate for HomeFragment.
public final class HomeActionClickListener implements View.OnClickListener {
    /**
     * Fragment whose views, fields and update methods every branch reads or changes; each listener
     * instance is tied to one fragment and one mode.
     */
    public final HomeFragment fragment;
    /**
     * Values 0 to 8 have their own case, and every other value, negative ones included, falls
     * through to the hero toggle.
     */
    public final int mode;

    public HomeActionClickListener(HomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        HomeFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                fragment.startActivity(new Intent(fragment.requireContext(), BackendSetupActivity.class));
                break;
            case 1:
                Context context = fragment.requireContext();
                // The "package" extra is added with a null value, so the key is present but
                // carries no package name.
                fragment.startActivity(new Intent(context, ReportListActivity.class)
                        .putExtra("package", (String) null));
                break;
            case 2:
                Context ctx2 = fragment.requireContext();
                // The BackgroundTask callbacks below get the application context, while the
                // permission check and request use the fragment's context.
                Context appContext2 = ctx2.getApplicationContext();
                // When floating overlays can already be shown, the side panel flag is cleared at
                // once. Otherwise the permission request runs with BackgroundTask modes 3 and 4 as
                // its two callbacks.
                if (OverlayUtil.canShowFloatingOverlay(ctx2)) {
                    OverlayUtil.setSidePanel(appContext2, false);
                } else {
                    OverlayUtil.requestPermission(ctx2, 2132018429, 2132017218,
                            new BackgroundTask(appContext2, 3), new BackgroundTask(appContext2, 4));
                }
                // activeMode is set and controls are refreshed on both paths, whether or not
                // permission was still missing.
                fragment.activeMode = 0;
                fragment.updateControls(true);
                break;
            case 3:
                MergeScene view2 = fragment.sceneView;
                // The scene's own alternate value is passed back into animateOverlays.
                view2.animateOverlays(view2.alternate);
                fragment.activeMode = 6;
                fragment.updateModeLabel();
                break;
            case 4:
                // When the "panel" feature is locked, only the premium screen appears; no
                // preference, activeMode or control is touched.
                if (FontResultListener.isFeatureLocked(fragment.requireContext(), "panel")) {
                    EditionsUtils.showPremium(fragment.requireActivity(), "panel");
                } else {
                    Context ctx3 = fragment.requireContext();
                    Context appContext3 = ctx3.getApplicationContext();
                    if (OverlayUtil.isPanelReady(ctx3)) {
                        // overlays_merged is written as false before refresh, so the controller
                        // reloads with the new value.
                        new PanelPrefs(appContext3).prefs.edit().putBoolean("overlays_merged", false).apply();
                        OverlayController.getInstance(appContext3).refresh();
                    } else {
                        OverlayUtil.requestPermission(ctx3, 2132017625, 2132017189,
                                new BackgroundTask(appContext3, 1), new BackgroundTask(appContext3, 2));
                    }
                    fragment.activeMode = 6;
                    fragment.updateSceneToggle(true);
                    fragment.updateModeLabel();
                }
                break;
            case 5: {
                // Read before any change and checked again at the end to tell whether this click
                // switched the service on.
                boolean wasEnabled = OverlayController.getInstance(fragment.requireContext()).serviceEnabled;
                if (!wasEnabled) {
                    Context checkContext = fragment.requireContext();
                    // The scan runs only when the service is off and the side panel is disabled.
                    // It stops at the first overlay that isOverlayOn reports as on. Example: with
                    // overlays A and B both off, the iterator runs out, a long Snackbar (duration
                    // 0) shows, and the method returns without touching the service or the toggle.
                    if (!new PanelPrefs(checkContext).isSidePanelEnabled()) {
                        // At least one overlay has to be enabled before the service may start.
                        OverlayController checkController = OverlayController.getInstance(checkContext);
                        Iterator iterator = checkController.loadOverlays().iterator();
                        String key;
                        do {
                            if (!iterator.hasNext()) {
                                Snackbar.make(fragment.rootView, R.string.quick_setup_loading, 0).show();
                                return;
                            }
                            key = ((Overlay) iterator.next()).getId();
                        } while (!checkController.settings.isOverlayOn(key));
                    }
                }
                Context ctx5 = fragment.requireContext();
                OverlayController controller = OverlayController.getInstance(ctx5);
                // A running service is switched off directly. Starting it goes through the
                // permission request, with OverlayTaskRunnable as the only callback.
                if (controller.serviceEnabled) {
                    controller.setServiceEnabled(false);
                } else {
                    OverlayUtil.requestPermission(ctx5, 2132018421, 2132018425, new OverlayTaskRunnable(controller, 0), null);
                }
                // The short Snackbar (duration -1) shows only if the service was off before the
                // click and already reports enabled after the request.
                if (!wasEnabled && OverlayController.getInstance(fragment.requireContext()).serviceEnabled) {
                    Snackbar.make(fragment.rootView, R.string.game_mode_launch_waiting, -1).show();
                }
                // Reached on every path of this case except the early return from the overlay
                // scan.
                fragment.updateServiceToggle();
                break;
            }
            case 6:
                BottomNavController.navigateTo(AndroidUtils.findNavController(view), R.id.buildFragment, null);
                break;
            case 7:
                // The tag lookup stops repeated taps from stacking a second settings sheet.
                if (fragment.getChildFragmentManager().findFragmentByTag("home_card") == null) {
                    new HomeSettingsSheet().show(fragment.getChildFragmentManager(), "home_card");
                }
                break;
            case 8:
                fragment.showBotDialog();
                break;
            default:
                // Flips the open state, and every line below reads the new value.
                // animateLayoutChange is called on the header's parent before the visibility
                // change.
                fragment.heroOpen ^= true;
                AnimationHelper.animateLayoutChange((ViewGroup) fragment.rootView.findViewById(R.id.hero_header).getParent());
                fragment.rootView.findViewById(R.id.hero_highlights_container).setVisibility(
                        fragment.heroOpen ? View.VISIBLE : View.GONE);
                // The toggle arrow turns to 180 degrees when open and back to 0 when closed. With
                // animations disabled the duration is 0, so it jumps straight to the end angle.
                fragment.rootView.findViewById(R.id.hero_toggle_button).animate()
                        .rotation(fragment.heroOpen ? 180F : 0F)
                        .setDuration(AnimationHelper.animationsEnabled() ? 300L : 0L)
                        .setInterpolator(AnimationHelper.exitInterpolator)
                        .start();
                // The tooltip names the next action: "hide" while open, "show" while closed.
                ViewCompat.setTooltipText(fragment.rootView.findViewById(R.id.hero_header),
                        fragment.getString(fragment.heroOpen ? R.string.home_toggle_hide : R.string.home_toggle_show));
                fragment.refreshStats();
        }
    }
}
