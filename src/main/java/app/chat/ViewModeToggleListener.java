/*
 * Handles the stats style toggle group in the home settings sheet.
 */
package app.chat;

import android.view.View;

import com.google.android.material.button.MaterialButtonToggleGroup;

import inc.trilokia.gfxtool.R;

/**
 * Switches the stats style between tiles and scoreboard and saves it.
 */
public final class ViewModeToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

    public final HomeSettingsSheet owner;
    public final HomeSettings state;
    public final View view;

    public ViewModeToggleListener(HomeSettingsSheet owner, HomeSettings state, View view) {
        this.owner = owner;
        this.state = state;
        this.view = view;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId,
                                      boolean isChecked) {
        // Any checked button other than modeScoreboard maps to TILES.
        StatsStyle mode = checkedId == R.id.modeScoreboard ? StatsStyle.SCOREBOARD : StatsStyle.TILES;
        // The unchecked event of the old button and re-selecting the current style change nothing,
        // so only a real change is saved.
        if (isChecked && mode != state.stats) {
            state.stats = mode;
            owner.savePreferences(view, state);
        }
    }
}
