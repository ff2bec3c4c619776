package entry;

import android.content.DialogInterface;

import app.support2.AppEntry;
import gamemode.ui.GameProfileLoader;
import inc.trilokia.cyvolio.gamemode.LibraryFragment;

/** Confirm button of the library's remove-game dialog: removes the game's stored data off the main thread. */
public final class DeleteClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final LibraryFragment fragment;
    public final AppEntry item;

    public DeleteClickListener(int kind, LibraryFragment fragment, AppEntry item) {
        this.kind = kind;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // GameProfileLoader action 0 deletes the rows, then tells the fragment to rescan.
        fragment.executorService.execute(new GameProfileLoader(fragment, fragment.requireContext().getApplicationContext(), item, 0));
    }
}
