package listeners;

import android.widget.CompoundButton;

import inc.trilokia.gfxtool.gamemode.GameProfileActivity;

/** Master switch of a game profile: the tweak list shows different sections when it is on, so it is rebuilt. */
public final class MasterSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final GameProfileActivity activity;

    public MasterSwitchListener(int kind, GameProfileActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Switch states are kept before their rows are dropped.
        activity.saveSwitches();
        activity.rebuildTweaks();
    }
}
