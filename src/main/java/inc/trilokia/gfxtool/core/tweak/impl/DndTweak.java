/*
 * Switches Do Not Disturb to a chosen interruption filter and later restores the previous filter.
 * It works through NotificationManager on the app context, which needs notification policy access.
 * Until that access is granted, getPermissionIntent returns the settings screen for it. readState
 * stores the current filter as an int, apply maps the "mode" string to a filter, and revert sets
 * the stored filter back.
 */
package inc.trilokia.gfxtool.core.tweak.impl;

import app.tweak.TweakParams;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import app.emblem.support.ComponentHolder;

public class DndTweak extends BaseTweak {

    @Override
    public final int getTitleRes() {
        return R.string.tweak_dnd_title;
    }

    @Override
    public final int getSummaryRes() {
        return R.string.tweak_dnd_summary;
    }

    @Override
    public final int getDescriptionRes() {
        return R.string.tweak_dnd_desc;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.ic_volume_off;
    }

    @Override
    public final int getWarningRes() {
        return R.string.tweak_dnd_warning;
    }

    @Override
    public final Intent getPermissionIntent(Context context) {
        // A missing NotificationManager counts as not granted, so the access screen is offered.
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null && manager.isNotificationPolicyAccessGranted()) return null;
        return new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
    }

    // Maps a mode name to an interruption filter; anything unknown means priority.
    private static int interruptionFilter(String mode) {
        switch (mode) {
            case "alarms":
                return NotificationManager.INTERRUPTION_FILTER_ALARMS;
            case "none":
                return NotificationManager.INTERRUPTION_FILTER_NONE;
            default:
                return NotificationManager.INTERRUPTION_FILTER_PRIORITY;
        }
    }

    @Override
    public final String getKey() {
        return "dnd";
    }

    @Override
    public final int getRank() {
        return 2;
    }

    @Override
    public final int getTier() {
        return 1;
    }

    @Override
    public final TweakParams getDefaultParams() {
        TweakParams params = new TweakParams();
        params.putString("mode", "priority");
        return params;
    }

    @Override
    public final TweakParams readState(ComponentHolder context) {
        NotificationManager manager = ((Context) context.appContext)
                .getSystemService(NotificationManager.class);
        TweakParams snapshot = new TweakParams();
        // The raw filter constant is saved, so revert can set exactly that value back.
        snapshot.putInt(manager.getCurrentInterruptionFilter(), "filter");
        return snapshot;
    }

    @Override
    public final void apply(ComponentHolder context, TweakParams params) {
        NotificationManager manager = ((Context) context.appContext)
                .getSystemService(NotificationManager.class);
        // Params without a mode get priority, the same value getDefaultParams supplies.
        manager.setInterruptionFilter(interruptionFilter(params.optString("mode", "priority")));
    }

    @Override
    public final void revert(ComponentHolder context, TweakParams current, TweakParams snapshot) {
        // A missing filter falls back to ALL, which turns Do Not Disturb off. UNKNOWN, returned
        // when the current filter can't be determined, is also replaced by ALL because it is not
        // one of the filters setInterruptionFilter accepts.
        int filter = snapshot.json.optInt("filter", NotificationManager.INTERRUPTION_FILTER_ALL);
        if (filter == NotificationManager.INTERRUPTION_FILTER_UNKNOWN) {
            filter = NotificationManager.INTERRUPTION_FILTER_ALL;
        }
        NotificationManager manager = ((Context) context.appContext)
                .getSystemService(NotificationManager.class);
        manager.setInterruptionFilter(filter);
    }
}
