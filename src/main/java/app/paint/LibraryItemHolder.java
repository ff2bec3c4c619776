package app.paint;

import inc.trilokia.cyvolio.gamemode.LibraryFragment;

/** Holds the library screen for its detail-pane buttons (kind 28); the target is kept as given. */
public final class LibraryItemHolder {
    public final int kind;
    public final Object target;
    /** The library fragment the pane belongs to. */
    public final Object owner;
    /** The same as owner. */
    public final Object fragment;

    public LibraryItemHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.owner = target;
        this.fragment = target;
    }

    /** Rescans the library, so the list and the open pane show the current state. */
    public final void performAction() {
        ((LibraryFragment) fragment).scanLibrary(true);
    }
}
