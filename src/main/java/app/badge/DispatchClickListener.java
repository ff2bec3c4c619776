/*
 * Routes a view click to one of about two dozen actions, chosen by an integer kind fixed at
 * construction. Each caller packs its screen object into target and one value into payload, and
 * the matching branch casts both back to the types it expects. Most branches either start an
 * activity, write a preference and refresh the UI, or hand longer work to an executor or a posted
 * task. The caller must pair kind with the right target and payload types, or the cast in that
 * branch fails when the click arrives.
 */
package app.badge;

import androidx.recyclerview.widget.RecyclerView;
import app.paint.LibraryItemHolder;
import app.layout.LayoutHelpers;
import app.blur.Edition;
import app.blur.EditionStore;
import app.carousel.TaskRunner;
import app.shell.DispatchRunnable;
import app.cyvolio.entry.PermissionSection;
import app.cyvolio.entry.PermissionRequest;
import androidx.fragment.app.Fragment;
import app.ads.EditionsUtils;
import app.chat.AssistantFragment;
import app.chat.HomeSettings;
import app.chat.HomeSettingsSheet;
import app.cyvolio.settings.PanelPrefs;
import app.trial.TrialUtils;
import app.update2.UpdateInfo;
import app.support2.AppEntry;
import app.session.SessionReport;
import app.session.CurrentSample;
import app.chart.ChartView;
import app.onboarding.OnboardingAdapter;
import app.onboarding.CardViewHolder;
import app.onboarding.ExtensionPage;
import app.loader.ErrorLogger;
import app.tour.GuideTab;
import app.ui.ItemViews;
import app.render.text.DispatchTask;
import com.google.android.material.snackbar.Snackbar;
import adb.shell.WirelessAdbShell;
import overlay.OverlayController;
import gamemode.ui.GameListAdapter;
import gamemode.ui.GameSearchSheet;
import gamemode.ui.PackageKey;
import gamemode.ui.PackageListAdapter;
import gamemode.ui.MatchItem;

import com.google.android.material.chip.Chip;
import com.google.android.material.materialswitch.MaterialSwitch;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.EditionsActivity;
import inc.trilokia.gfxtool.activity.HelpActivity;
import inc.trilokia.gfxtool.activity.MainActivity;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.extensions.ExtensionsFragment;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;
import inc.trilokia.gfxtool.gamemode.BackendSetupActivity;
import inc.trilokia.cyvolio.gamemode.GameModeFragment;
import inc.trilokia.gfxtool.gamemode.GameProfileActivity;
import inc.trilokia.cyvolio.gamemode.LibraryFragment;
import inc.trilokia.cyvolio.gamemode.report.ReportActivity;
import inc.trilokia.gfxtool.gamemode.report.ReportListActivity;
import inc.trilokia.gfxtool.onboarding.OnboardingActivity;
import inc.trilokia.publishly.kit.oss.OpenSourceActivity;

import java.util.ArrayList;
import java.util.HashSet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

/** Click listener that runs one of several actions, selected by {@code kind}. */
public final class DispatchClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; kind 25 and any value without its own case fall through to
     * the link-opening default branch.
     */
    public final int kind;
    /**
     * Untyped receiver of the action; each branch casts it, so a target of the wrong class throws
     * ClassCastException on click.
     */
    public final Object target;
    /**
     * Second untyped argument, cast per branch like target; some branches read only a field from
     * it, such as a session id or URL.
     */
    public final Object payload;

    public DispatchClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /** Opens {@code payload} as a link from the open-source screen (kind 25). */
    public DispatchClickListener(TextView view, OpenSourceActivity target, String payload) {
        this.kind = 25;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                BackendSetupBase host = (BackendSetupBase) target;
                WirelessAdbShell adb = (WirelessAdbShell) payload;
                // Hands the shell-state work to the host's executor instead of running it inside
                // the click callback.
                host.executor.execute(
                        new ShellStateTask(host, adb, 1));
                return;
            }
            case 1: {
                View button = (View) target;
                TextView t = (TextView) payload;
                // Swaps the clicked button for the text view in the same spot.
                button.setVisibility(View.GONE);
                t.setVisibility(View.VISIBLE);
                return;
            }
            case 2: {
                PermissionSection section = (PermissionSection) target;
                Runnable action = (Runnable) payload;
                action.run();
                // Refreshes after the action so the section shows its state as the action left it.
                section.refresh();
                return;
            }
            case 3: {
                PermissionSection section = (PermissionSection) target;
                PermissionRequest request = (PermissionRequest) payload;
                CharSequence title = section.title;
                int type = request.permission;
                CharSequence description = request.description;
                Context context = section.activity;
                // Does nothing when the permission is already granted; otherwise the type, shifted
                // down by one, picks how to ask, so type 1 lands in case 0.
                if (!LayoutHelpers.hasPermission(context, type)) {
                    switch (type - 1) {
                        case 0:
                            UiStyles.showPermissionAlert(context, 1, title, description,
                                    new app.badge.DispatchTask(null, context, 1, 0), null);
                            break;
                        case 1:
                        case 2:
                            // Types 2 and 3 both open the backend setup screen rather than asking
                            // the system.
                            context.startActivity(new Intent(context, BackendSetupActivity.class));
                            break;
                        case 3:
                            // The first argument is the request code that comes back with the
                            // permission result: 7 here, 8 for the camera, 6 for notifications.
                            section.requestPermission(7, "android.permission.RECORD_AUDIO", description);
                            break;
                        case 4:
                            section.requestPermission(8, "android.permission.CAMERA", description);
                            break;
                        case 5:
                            UiStyles.showPermissionAlert(context, 2, title, description,
                                    new app.badge.DispatchTask(null, context, 2, 0), null);
                            break;
                        case 6:
                            // On API levels below 33 this type does nothing at all, because the
                            // notification permission cannot be requested there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                section.requestPermission(6, "android.permission.POST_NOTIFICATIONS", description);
                            }
                            break;
                        case 7:
                            UiStyles.showPermissionAlert(section.activity, 5, section.title, request.description, new TaskRunner(2, section), null);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 4: {
                Fragment extensionsFragment = (ExtensionsFragment) target;
                String source = (String) payload;
                // The payload string is passed through as the source of the upgrade prompt.
                EditionsUtils.showUpgrade(extensionsFragment.requireActivity(), source);
                return;
            }
            case 5: {
                AssistantFragment assistantFragment = (AssistantFragment) target;
                TextView chip = (Chip) payload;
                // The chip's visible text becomes the question sent to the assistant.
                assistantFragment.sendQuestion(chip.getText().toString());
                return;
            }
            case 6: {
                HomeSettingsSheet homeSettingsSheet = (HomeSettingsSheet) target;
                View root = (View) payload;
                SharedPreferences.Editor edit = TrialUtils.getDefaultPreferences(homeSettingsSheet.requireContext()).edit();
                // Removes the first 13 keys of HomeSettings.preferenceKeys; the array must hold at
                // least 13 entries or this throws.
                for (int i = 0; i < 13; i++) {
                    edit.remove(HomeSettings.preferenceKeys[i]);
                }
                // The removal is applied before the controls are rebound, so bindControls reads
                // the defaults; apply updates the in-memory preferences at once.
                edit.apply();
                homeSettingsSheet.bindControls(root);
                homeSettingsSheet.selectionController.listener.flush();
                return;
            }
            case 7: {
                Fragment homeFragment = (HomeFragment) target;
                Context context = (Context) payload;
                homeFragment.startActivity(new Intent(context, EditionsActivity.class));
                return;
            }
            case 8: {
                HomeFragment homeFragment = (HomeFragment) target;
                PanelPrefs panelPrefs = (PanelPrefs) payload;
                // Flips the stored side-panel flag; if stats are currently shown, false is
                // written.
                boolean showStats = !panelPrefs.isSidePanelStats();
                panelPrefs.prefs.edit().putBoolean("side_panel_stats", showStats).apply();
                homeFragment.activeMode = 3;
                // Sets the mode to 3 before updateControls so the refresh sees the new mode, then
                // hides the overlay panel.
                homeFragment.updateControls(true);
                OverlayController.getInstance(homeFragment.requireContext()).hidePanel();
                return;
            }
            case 9: {
                GameListAdapter gameListAdapter = (GameListAdapter) target;
                PackageKey packageKey = (PackageKey) payload;
                GameSearchSheet gameSearchSheet = (GameSearchSheet) gameListAdapter.fragment;
                // The loaded flag lets only the first click on a sheet start the task; later
                // clicks return at once.
                if (!gameSearchSheet.loaded) {
                    gameSearchSheet.loaded = true;
                    Context applicationContext = gameSearchSheet.requireContext().getApplicationContext();
                    // Passes the application context rather than the fragment's context to the
                    // executor task.
                    gameSearchSheet.executor.execute(new SwitchTask(7, gameSearchSheet, applicationContext, packageKey));
                }
                return;
            }
            case 10: {
                LibraryItemHolder reportCardHolder = (LibraryItemHolder) target;
                long sessionId = ((SessionReport) payload).sessionId;
                Fragment libraryFragment = (LibraryFragment) reportCardHolder.owner;
                // The holder's owner must be a LibraryFragment; the report opens for the clicked
                // session's id.
                libraryFragment.startActivity(ReportActivity.createIntent(libraryFragment.requireContext(), sessionId));
                return;
            }
            case 11: {
                GameModeFragment gameModeFragment = (GameModeFragment) target;
                MatchItem matchItem = (MatchItem) payload;
                // Opens the profile keyed by the package name of the matched entry.
                gameModeFragment.openProfile(matchItem.match.packageName);
                return;
            }
            case 12: {
                Context profileActivity = (GameProfileActivity) target;
                AppEntry appEntry = (AppEntry) payload;
                HashSet<?> excludedTweaks = GameProfileActivity.excludedTweaks;
                // Starts another GameProfileActivity for the clicked entry's package, carried in
                // the "package" extra.
                profileActivity.startActivity(new Intent(profileActivity, GameProfileActivity.class).putExtra("package", appEntry.packageName));
                return;
            }
            case 13: {
            /*
            * Move the chart cursor to the selected sample and scroll the sample group into view.
            */
            ReportActivity reportActivity = (ReportActivity) target;
            CurrentSample sample = (CurrentSample) payload;
            int noFlags = ReportActivity.NO_FLAGS;
            float v = sample.position;
            ChartView chart = reportActivity.repository;
            if (chart != null && reportActivity.selectGroup != null) {
                // A negative cursor is hidden: place it at the start without animation first.
                if (chart.cursorPosition < 0f) chart.animateCursorTo(0f, false);
                reportActivity.repository.animateCursorTo(v, true);
                NestedScrollView scroll = reportActivity.scrollView;
                View selectGroup = reportActivity.selectGroup;
                Rect rect = new Rect();
                selectGroup.getDrawingRect(rect);
                // Converts the group's bounds from its own coordinates to the content container's,
                // which is the space the scroll offset uses.
                reportActivity.contentContainer.offsetDescendantRectToMyCoords(selectGroup, rect);
                // Scroll the group into view with a small top clearance.
                int pad = reportActivity.dpToPx(56);
                // Clamped at zero so a group near the top never asks for a negative scroll; with
                // rect.top 300 and a pad of 112 px, the target is 188.
                int targetY = Math.max(0, rect.top - pad);
                scroll.smoothScrollTo(0, targetY);
            }
            return;
        }
            case 14: {
                Context reportListActivity = (ReportListActivity) target;
                SessionReport item = (SessionReport) payload;
                int noFlags = ReportListActivity.NO_FLAGS;
                reportListActivity.startActivity(ReportActivity.createIntent(reportListActivity, item.sessionId));
                return;
            }
            // Same as the previous case, but the target may be any Context rather than the list
            // activity.
            case 15: { Context c = (Context) target; SessionReport item = (SessionReport) payload; int noFlags = ReportListActivity.NO_FLAGS; c.startActivity(ReportActivity.createIntent(c, item.sessionId)); return; }
            case 16: {
                OnboardingActivity onboardingActivity = (OnboardingActivity) target;
                BaseTweak baseTweak = (BaseTweak) payload;
                ArrayList<String> permissionKeysToReturn = onboardingActivity.pendingTweaks;
                Intent permissionIntent = baseTweak.getPermissionIntent(onboardingActivity);
                // A null intent means the tweak needs no extra permission, so it leaves the
                // pending list and its key goes to a background task.
                if (permissionIntent == null) {
                    String key = baseTweak.getKey();
                    onboardingActivity.pendingTweaks.remove(key);
                    Context applicationContext = onboardingActivity.getApplicationContext();
                    onboardingActivity.executor.execute(new SwitchTask(13, onboardingActivity, applicationContext, key));
                } else {
                    // The key is added only once, so repeated taps before the permission returns
                    // leave no duplicate.
                    if (!permissionKeysToReturn.contains(baseTweak.getKey())) {
                        permissionKeysToReturn.add(baseTweak.getKey());
                    }
                    // DND and brightness use their own message; other tweaks supply theirs.
                    CharSequence warning = onboardingActivity.getText(OnboardingActivity.tweakTitleRes(baseTweak));
                    CharSequence value = onboardingActivity.getText("dnd".equals(baseTweak.getKey()) ? R.string.card_value_dnd
                            : "brightness".equals(baseTweak.getKey()) ? R.string.card_value_brightness
                            : baseTweak.getWarningRes());
                    // The runnable built with kind 25 is handed to the dialog together with the
                    // tweak.
                    UiStyles.showOverlayPermissionDialog(onboardingActivity, permissionIntent, warning, value, 61,
                            new DispatchRunnable(25, onboardingActivity, baseTweak));
                }
                return;
            }
            case 17: {
                OnboardingActivity onboardingActivity = (OnboardingActivity) target;
                Edition edition = (Edition) payload;
                String[] tweakKeys = OnboardingActivity.tweakKeys;
                // A null edition stands for the "gltool" id, both when comparing and when saving.
                String editionId = edition != null ? edition.id : "gltool";
                if (EditionsActivity.isGatedEdition(onboardingActivity, edition)) {
                    EditionsUtils.showUpgrade(onboardingActivity, "editions");
                } else if (!editionId.equals(EditionStore.savedEditionId(onboardingActivity))) {
                    EditionStore.saveEdition(onboardingActivity, editionId);
                    // No sound is played for the null edition, since there is no Edition object to
                    // pass.
                    if (edition != null) TrialUtils.playEditionSound(onboardingActivity, edition);
                    onboardingActivity.recreate();
                }
                return;
            }
            case 18: {
                OnboardingAdapter onboardingAdapter = (OnboardingAdapter) target;
                RecyclerView.ViewHolder cardViewHolder = (CardViewHolder) payload;
                ExtensionPage extensionPage = (ExtensionPage) onboardingAdapter.host;
                int position = cardViewHolder.getBindingAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, a holder no longer bound; tapping the card that
                // is already selected is ignored too.
                if (position != -1 && position != extensionPage.selectedIndex) {
                    OnboardingActivity.performHaptic(view);
                    OnboardingActivity.playClickSound(view);
                    extensionPage.selectExtension(position, true);
                }
                return;
            }
            case 19: {
                Context mainActivity = (MainActivity) target;
                String url = ((UpdateInfo) payload).url;
                Object result;
                try {
                    // Opens the update URL with a VIEW intent; any throwable, such as no app being
                    // able to handle it, is turned into a failure value.
                    mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    result = kotlin.Unit.INSTANCE;
                } catch (Throwable e) {
                    result = ErrorLogger.createFailure(e);
                }
                // A failure only writes a warning to the log; the user sees nothing.
                if (result instanceof kotlin.Result.Failure) Log.w("PublishlyKit.JsonUpdates", "Nothing can open ".concat(url));
                return;
            }
            case 20: {
                Snackbar snackbar = (Snackbar) target;
                View.OnClickListener onClickListener = (View.OnClickListener) payload;
                // Runs the caller's action first, then dismisses the snackbar.
                onClickListener.onClick(view);
                snackbar.dismiss();
                return;
            }
            case 21: {
                EditionsActivity editionsActivity = (EditionsActivity) target;
                SwitchCompat compoundButton = (MaterialSwitch) payload;
                int noFlags = EditionsActivity.DEFAULT_VALUE;
                // Reads the stored flag with true as default and negates it; with the flag unset,
                // false is stored and the switch ends up unchecked.
                boolean soundOn = !TrialUtils.getDefaultPreferences(editionsActivity).getBoolean("APP_EDITION_SOUND", true);
                TrialUtils.getDefaultPreferences(editionsActivity).edit().putBoolean("APP_EDITION_SOUND", soundOn).apply();
                // The switch is set from the stored value so the UI matches the preference.
                compoundButton.setChecked(soundOn);
                return;
            }
            case 22: {
                PackageListAdapter packageListAdapter = (PackageListAdapter) target;
                Edition edition = (Edition) payload;
                EditionsActivity editionsActivity = (EditionsActivity) packageListAdapter.activity;
                int noFlags = EditionsActivity.DEFAULT_VALUE;
                // Same edition rules as case 17, applied from the editions list adapter's
                // activity.
                String editionId = edition != null ? edition.id : "gltool";
                if (EditionsActivity.isGatedEdition(editionsActivity, edition)) {
                    EditionsUtils.showUpgrade(editionsActivity, "editions");
                } else if (!editionId.equals(EditionStore.savedEditionId(editionsActivity))) {
                    EditionStore.saveEdition(editionsActivity, editionId);
                    if (edition != null) TrialUtils.playEditionSound(editionsActivity, edition);
                    editionsActivity.recreate();
                }
                return;
            }
            case 23: {
                HelpActivity helpActivity = (HelpActivity) target;
                GuideTab guideTab = (GuideTab) payload;
                int defaultValue = HelpActivity.DEFAULT_VALUE;
                String label = guideTab.label;
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and hands
                // it the intent, instead of stacking a new instance; the tab label goes in the
                // extra.
                helpActivity.startActivity(new Intent((Context) helpActivity, (Class<?>) MainActivity.class).putExtra("inc.trilokia.gfxtool.tour", label).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                // The help screen closes so that Back does not return to it.
                helpActivity.finish();
                return;
            }
            case 24: {
                HelpActivity helpActivity = (HelpActivity) target;
                ItemViews itemViews = (ItemViews) payload;
                int defaultValue = HelpActivity.DEFAULT_VALUE;
                // The footer's visibility decides the direction: a hidden footer means this click
                // expands the item.
                boolean expand = itemViews.footer.getVisibility() != View.VISIBLE;
                helpActivity.setExpanded(itemViews, expand);
                if (expand) {
                    NestedScrollView scrollView = (NestedScrollView) helpActivity.findViewById(2131362312);
                    // Scrolling is posted 80 ms later, and only when expanding, so it runs after
                    // the expanded item has had a chance to lay out.
                    scrollView.postDelayed(new DispatchTask(7, scrollView, itemViews), 80L);
                }
                return;
            }
            // Reached for kind 25 from the second constructor and for any kind without its own
            // case; target must then be an OpenSourceActivity.
            default: {
                Context openSourceActivity = (OpenSourceActivity) target;
                String url = (String) payload;
                int defaultKind = OpenSourceActivity.DEFAULT_KIND;
                // A link that nothing can open is ignored.
                try {
                    openSourceActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Throwable e) {
                    ErrorLogger.createFailure(e);
                }
                return;
            }
        }
    }
}
