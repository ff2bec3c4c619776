/*
 * Click listener owned by a LibraryItemHolder that acts on its bound AppEntry through the holder's
 * fragment, cast to LibraryFragment. Kind 0 starts a game session for the package; kind 1 and
 * every other kind open GameProfileActivity with the package name under the "package" extra.
 */
package gamemode.ui;

import android.content.Intent;
import android.view.View;

import app.paint.LibraryItemHolder;
import app.support2.AppEntry;

import inc.trilokia.gfxtool.gamemode.GameProfileActivity;
import inc.trilokia.cyvolio.gamemode.LibraryFragment;

public final class PackageOpenClickListener implements View.OnClickListener {

    public final int kind;
    public final LibraryItemHolder owner;
    public final AppEntry item;

    public PackageOpenClickListener(LibraryItemHolder libraryItemHolder, AppEntry appEntry, int i) {
        this.kind = i;
        this.owner = libraryItemHolder;
        this.item = appEntry;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // requireActivity and requireContext throw once the fragment is detached, so a
                // click after that point ends in an exception.
                LibraryFragment libraryFragment = (LibraryFragment) this.owner.fragment;
                TweakViews.startGameSession(libraryFragment.requireActivity(), this.item.packageName);
                return;
            case 1:
                LibraryFragment libraryFragment2 = (LibraryFragment) this.owner.fragment;
                String str = this.item.packageName;
                libraryFragment2.startActivity(new Intent(libraryFragment2.requireContext(), GameProfileActivity.class).putExtra("package", str));
                return;
            default:
                LibraryFragment libraryFragment3 = (LibraryFragment) this.owner.fragment;
                String str2 = this.item.packageName;
                libraryFragment3.startActivity(new Intent(libraryFragment3.requireContext(), GameProfileActivity.class).putExtra("package", str2));
                return;
        }
    }
}
