/*
 * Click handler for one library row. Action 0 opens the game's details, either in the fragment's
 * detail pane or in a separate profile activity; any other action starts a game session for the
 * row's package through TweakViews.
 */
package gamemode.ui;

import android.content.Intent;
import android.view.View;

import app.support2.AppEntry;

import inc.trilokia.gfxtool.gamemode.GameProfileActivity;
import inc.trilokia.cyvolio.gamemode.LibraryFragment;

public final class GameRowClickListener implements View.OnClickListener {
    public final int action;
    public final LibraryFragment fragment;
    public final AppEntry game;

    /**
     * The action picks the behaviour on click: 0 opens details, and anything else launches the
     * game.
     */
    public GameRowClickListener(LibraryFragment fragment, AppEntry game, int action) {
        this.action = action;
        this.fragment = fragment;
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                {
                    // Open the per-game detail: show it in the detail pane when there is one,
                    // otherwise launch the standalone profile activity.
                    if (fragment.libraryDetailPane != null) {
                        fragment.showDetails(game);
                    } else {
                        // The profile activity receives the game only as a package name, under the
                        // "package" extra.
                        String pkg = game.packageName;
                        fragment.startActivity(new Intent(fragment.requireContext(),
                                GameProfileActivity.class).putExtra("package", pkg));
                    }
                    return;
                }
            default:
                // Needs the fragment attached, since requireActivity throws otherwise.
                TweakViews.startGameSession(fragment.requireActivity(), game.packageName);
                return;
        }
    }
}
