/*
 * Dispatches every button on the backend setup screen by action code, acting on the host
 * activity's fields and methods. The actions are: starting the root check on the executor,
 * finishing or confirming setup, pausing or resuming the animated setup guide, opening system
 * settings pages, and finding, opening or requesting permission from the Shizuku app. Long-running
 * work is only started here, so the click itself returns at once.
 */
package app.badge;

import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import rikka.shizuku.Shizuku;
import inc.trilokia.gfxtool.R;
import inc.trilokia.cyvolio.core.ui.SetupGuideView;

public final class DeveloperSettingsClickListener implements View.OnClickListener {

                public final int action;
                public final BackendSetupBase host;

                public DeveloperSettingsClickListener(BackendSetupBase host, int action) {
                    this.action = action;
            this.host = host;
        }

                @Override
                public final void onClick(View v) {
                    switch (action) {
                    case 0:
                        BackendSetupBase activity = host;
                        // The request flag is set and the cards are redrawn before the check
                        // starts. The cards can then reflect a pending request while
                        // ActionRunnable code 3 runs the root check on the executor and posts the
                        // result to the main thread.
                        activity.rootRequested = true;
                        activity.refreshBackendCards();
                        activity.executor.execute(new ActionRunnable(activity, 3));
                        return;
                    case 1:
                        activity = host;
                        activity.finish();
                        return;
                    case 2:
                        activity = host;
                        // Setup finishes at once outside onboarding, or when a backend is already
                        // available. Otherwise, the first tap only marks awaitingSetup and scrolls
                        // to the relevant control, and a later tap asks for confirmation in a
                        // dialog.
                        if (!activity.onboarding || activity.backendManager.hasBackend()) {
                            activity.finishSetup();
                    } else if (!activity.awaitingSetup) {
                        activity.awaitingSetup = true;
                        activity.refreshActionButton();
                        NestedScrollView sv = activity.findViewById(R.id.setup_scroll);
                        // The scroll target is the highlighted button when there is one; otherwise
                        // it falls back to the step card.
                        View anchor = activity.highlightedButton != null ? activity.highlightedButton : activity.stepCard;
                        // Posted to the scroll view, so the scroll runs on a later pass of the UI
                        // thread, after the action button refresh.
                        sv.post(new SwitchTask(0, activity, anchor, sv));
                    } else {
                        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity, 0);
                        dialog.setTitle(R.string.dlg_keep_off_title);
                        dialog.setMessage(R.string.dlg_keep_off_msg);
                        dialog.setPositiveButton(R.string.dlg_keep_off_positive, new DialogActionListener(activity, 0));
                        dialog.setNegativeButton(R.string.dlg_keep_off_negative, new DialogActionListener(activity, 1));
                        dialog.show();
                    }
                    return;
                    case 3:
                        host.startWirelessPairing();
                    return;
                case 4:
                    SetupGuideView guide = host.setupGuideView;
                    // A running guide is paused. The elapsed time is frozen before animating is
                    // cleared, because getElapsedTime is read first. The frame ticker is then
                    // removed so no further frames are drawn.
                    if (guide.animating) {
                        if (guide.animating) {
                            guide.elapsedTime = guide.getElapsedTime();
                            guide.animating = false;
                            guide.handler.removeCallbacks(guide.frameTicker);
                            guide.updateViews();
                            guide.invalidate();
                        }
                    } else if (!guide.animating && AnimationHelper.animationsEnabled()) {
                        // A finished guide restarts from step 0. A paused guide, or one whose
                        // elapsed time has reached the current step's duration, restarts that step
                        // instead of resuming it.
                        if (guide.isFinished()) {
                            guide.goToStep(0);
                        } else if (!guide.paused && guide.elapsedTime < guide.scenario.stepDurations[guide.currentStep]) {
                            guide.animating = true;
                            // startTime is set back by the elapsed time so the clock carries on
                            // where it stopped. For example, 1200 ms elapsed gives startTime = now
                            // - 1200.
                            guide.startTime = SystemClock.uptimeMillis() - guide.elapsedTime;
                            if (guide.active) {
                                // Frames are ticked only while the guide is active; otherwise only
                                // the views are updated.
                                guide.handler.post(guide.frameTicker);
                            }
                            guide.updateViews();
                        } else {
                            guide.goToStep(guide.currentStep);
                        }
                    }
                    return;
                    case 5:
                        // Opens the developer options page, passing "enable_adb" as the key to
                        // show.
                        host.openSettingsPage("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", "enable_adb");
                    return;
                case 6:
                    activity = host;
                    // The flag is set on the host before it leaves for the About phone page, and a
                    // long toast is shown.
                    activity.developerOptionsRequested = true;
                    android.widget.Toast.makeText(activity, R.string.build_tapper_started, android.widget.Toast.LENGTH_LONG).show();
                    activity.openSettingsPage("android.settings.DEVICE_INFO_SETTINGS", "build_number");
                    return;
                case 7:
                    // Writes the developer_options_on flag straight into the shared preferences
                    // and redraws the cards.
                    host.prefs.prefs.edit().putBoolean("developer_options_on", true).apply();
                    host.refreshBackendCards();
                    return;
                case 8:
                    activity = host;
                    try {
                        // Tries the app store through a market: URI first. If no app handles that
                        // URI, it falls back to the Shizuku web download page, and if that fails
                        // too it only logs the error.
                        activity.startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse("market://details?id=moe.shizuku.privileged.api")));
                } catch (android.content.ActivityNotFoundException e) {
                    try {
                        activity.startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse("https://shizuku.rikka.app/download/")));
                } catch (android.content.ActivityNotFoundException e2) {
                    e2.printStackTrace();
                }
                }
                return;
                case 9:
                    activity = host;
                    try {
                        activity.startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse("market://details?id=moe.shizuku.privileged.api")));
                } catch (android.content.ActivityNotFoundException e) {
                    try {
                        activity.startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse("https://shizuku.rikka.app/download/")));
                } catch (android.content.ActivityNotFoundException e2) {
                    e2.printStackTrace();
                }
                }
                return;
                case 10:
                    activity = host;
                    // Opens the installed Shizuku app if the package has a launcher intent;
                    // otherwise it goes to the web download page.
                    android.content.Intent intent = activity.getPackageManager().getLaunchIntentForPackage("moe.shizuku.privileged.api");
                    if (intent != null) {
                        activity.startActivity(intent);
                } else {
                    try {
                        activity.startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse("https://shizuku.rikka.app/download/")));
                } catch (android.content.ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                }
                return;
                default:
                boolean granted;
                // Shizuku before version 11 has no runtime permission API, so it is treated as not
                // granted and a permission request follows.
                if (Shizuku.isPreV11()) {
                    granted = false;
                } else {
                    granted = Shizuku.checkSelfPermission() == android.content.pm.PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    activity = host;
                    android.content.Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("moe.shizuku.privileged.api");
                    if (launchIntent != null) {
                        activity.startActivity(launchIntent);
                } else {
                    try {
                        activity.startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse("https://shizuku.rikka.app/download/")));
                } catch (android.content.ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                }
                } else {
                    // Request code 0 is the code the host's Shizuku permission result listener
                    // sees.
                    Shizuku.requestPermission(0);
                }
                return;
                }

    }
}
