/*
 * Routes clicks on installed-package rows to the LibraryFragment held as the list adapter's
 * helper, choosing the action by kind. Kinds 0 and 1 (hidden rows and their button) open the
 * delete dialog for the entry, kind 2 opens the entry's details, and any other kind starts a game
 * session for its package.
 */
package gamemode.ui;

import android.content.Intent;
import android.view.View;

import app.support2.AppEntry;

import inc.trilokia.gfxtool.gamemode.GameProfileActivity;
import inc.trilokia.cyvolio.gamemode.LibraryFragment;

public final class LibraryEntryClickListener implements View.OnClickListener {

    public final int kind;
    public final PackageListAdapter owner;
    public final AppEntry item;

    public LibraryEntryClickListener(PackageListAdapter packageListAdapter, AppEntry appEntry, int i) {
        this.kind = i;
        this.owner = packageListAdapter;
        this.item = appEntry;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The cast holds only for an adapter built with the LibraryFragment constructor;
                // in edition mode the helper is a palette and the cast would throw.
                LibraryFragment libraryFragment = (LibraryFragment) this.owner.helper;
                libraryFragment.showDeleteDialog(this.item);
                return;
            case 1:
                LibraryFragment libraryFragment2 = (LibraryFragment) this.owner.helper;
                libraryFragment2.showDeleteDialog(this.item);
                return;
            case 2:
                LibraryFragment libraryFragment3 = (LibraryFragment) this.owner.helper;
                View view2 = libraryFragment3.libraryDetailPane;
                AppEntry appEntry = this.item;
                // With a detail pane in the layout the details show in place; without one,
                // GameProfileActivity starts with the package name under the "package" extra.
                if (view2 != null) {
                    libraryFragment3.showDetails(appEntry);
                    return;
                } else {
                    String str = appEntry.packageName;
                    libraryFragment3.startActivity(new Intent(libraryFragment3.requireContext(), GameProfileActivity.class).putExtra("package", str));
                    return;
                }
            default:
                LibraryFragment libraryFragment4 = (LibraryFragment) this.owner.helper;
                TweakViews.startGameSession(libraryFragment4.requireActivity(), this.item.packageName);
                return;
        }
    }
}
