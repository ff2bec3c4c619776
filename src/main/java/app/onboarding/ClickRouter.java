package app.onboarding;

import app.cyvolio.settings.PanelPrefs;
import app.cyvolio.settings.TaskHolder;
import gamemode.ui.SearchTextWatcher;
import inc.trilokia.gfxtool.activity.MainActivity;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.view.View;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

/**
 * Click handler of the onboarding screen. Modes 0 to 2 are the action buttons of the usage
 * access, overlay and notification cards, 3 is the next button and 4 the skip bar under the
 * intro pages.
 */
public final class ClickRouter implements View.OnClickListener {

    public final OnboardingActivity activity;
    public final int mode;

    public ClickRouter(OnboardingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        OnboardingActivity.performHaptic(view);
        switch (mode) {
            case 0:
                // Asking for usage access is the opt-in to auto-detect; refreshStates switches it
                // on once the grant is in place.
                activity.autoDetect = true;
                activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 61);
                break;
            case 1:
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())), 61);
                break;
            case 2:
                activity.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                break;
            case 3: {
                int position = activity.pager.getCurrentItem();
                // On the access page the first press outlines the cards still waiting for a grant;
                // with the highlight on, the button moves on.
                if (position == activity.accessPage && !activity.highlightActive
                        && activity.findPendingCard() != null) {
                    activity.highlightActive = true;
                    activity.updateHighlight();
                    break;
                }
                if (position < activity.pageCount - 1) {
                    activity.pager.setCurrentItem(position + 1);
                } else {
                    // The finish page ends the first setup, and the main screen takes over.
                    new PanelPrefs(activity).prefs.edit().putBoolean("backend_step_done", true).apply();
                    // The name page's name is stored as the settings' name field stores it.
                    new SearchTextWatcher(3, new TaskHolder(activity, 0)).afterTextChanged(new SpannableStringBuilder(activity.userName));
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
                break;
            }
            default:
                // The bar shows on the intro pages (0 to 5) only; a tap skips to the first setup
                // page, the access page when there is one.
                activity.pager.setCurrentItem(activity.needsAccess ? activity.accessPage : activity.tweakStartPage);
                break;
        }
    }
}
