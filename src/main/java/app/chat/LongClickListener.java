/*
 * Handles long presses in one of two ways, chosen by mode. Mode 0 opens the home card settings
 * sheet. Any other mode ends the running game session, or disables the service when no session is
 * running.
 */
package app.chat;

import overlay.ChoiceDispatcher;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.fragment.app.Fragment;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;
import inc.trilokia.cyvolio.gamemode.GameSessionService;

/**
 * Long-click listener; the mode selects the action.
 */
public final class LongClickListener implements View.OnLongClickListener{
    public final int mode;

    public final Object value;

    public LongClickListener(int mode, @NonNull Object value) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0:
            Fragment baseFragment = (HomeFragment) this.value;
            // Checking the "home_card" tag first keeps repeated long presses from opening a second
            // sheet.
            if (baseFragment.getChildFragmentManager().findFragmentByTag("home_card") == null) {
                (new HomeSettingsSheet()).show(baseFragment.getChildFragmentManager(), "home_card");
            }
            break;
            default:
            ChoiceDispatcher controller = (ChoiceDispatcher) this.value;
            // The session state is read before refresh, so the branch below follows the state at
            // the moment of the press.
            boolean running = controller.isGameSession();
            controller.refresh();
            if (running) {
                GameSessionService.requestEnd(controller.context);
            } else {
                controller.controller.setServiceEnabled(false);
            }
        }

        // Returning true marks the long press as consumed in both modes.
        return true;
    }
}
