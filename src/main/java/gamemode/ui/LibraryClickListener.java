/*
 * Sends the library screen's button clicks to the fragment according to kind.
 */
package gamemode.ui;

import android.view.View;

import inc.trilokia.cyvolio.gamemode.LibraryFragment;

/**
 * Click handler for the library screen: kind {@code 0} rescans, {@code 1} toggles sorting and
 * refreshes the list, other kinds open the add-game sheet unless it is already shown.
 */
public final class LibraryClickListener implements View.OnClickListener {
	public final int kind;
	public final LibraryFragment fragment;

	public LibraryClickListener(LibraryFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (this.kind) {
			case 0x0:
				this.fragment.scanLibrary(true);
				return;
			case 0x1: {
				LibraryFragment self = this.fragment;
				// XOR with true flips the flag, then the list is rebuilt with the new sorting.
				self.librarySort ^= true;
				self.refreshList();
				return;
			}
			default: {
				LibraryFragment self2 = this.fragment;
				// Checking for the add_game tag first keeps a second tap from stacking another
				// sheet.
				if (self2.getChildFragmentManager().findFragmentByTag("add_game") == null) {
					new GameSearchSheet().show(self2.getChildFragmentManager(), "add_game");
				}
				return;
			}
		}
	}
}
