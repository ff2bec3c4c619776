package actions;

import android.content.Intent;
import android.view.View;

import app.cyvolio.settings.PanelPrefs;
import gamemode.ui.TweakViews;
import inc.trilokia.gfxtool.activity.MainActivity;
import inc.trilokia.gfxtool.activity.SettingsActivity;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.gamemode.DisclosureActivity;
import inc.trilokia.gfxtool.gamemode.GameProfileActivity;

/**
 * Button handler by kind: 1 is the disclosure's play button, 3 a tweak row's permission button in
 * a game profile, 4 the main screen's settings button.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    public ActionClickListener(int kind, Object target) {
        this(kind, target, null, null);
    }

    public ActionClickListener(int kind, Object target, Object first, Object second) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1: {
                // Accepting here also starts the game the disclosure was opened for, if any.
                DisclosureActivity activity = (DisclosureActivity) target;
                ((PanelPrefs) first).prefs.edit().putBoolean("disclosure_accepted", true).apply();
                if (second != null) TweakViews.startGameSession(activity, (String) second);
                activity.finish();
                return;
            }
            case 3:
                // Asks for the permission only; the tweak is not switched on by this.
                ((GameProfileActivity) target).confirmTweak((BaseTweak) first, (Intent) second, false);
                return;
            default: {
                MainActivity activity = (MainActivity) target;
                activity.startActivity(new Intent(activity, SettingsActivity.class));
            }
        }
    }
}
