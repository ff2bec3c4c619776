/*
 * Forwards a click to the owning LibraryItemHolder's performAction; kind 0 and every other kind
 * make the same call, so the kind does not change the outcome.
 */
package gamemode.ui;

import android.view.View;

import app.paint.LibraryItemHolder;

public final class LibraryHolderClickListener implements View.OnClickListener {

    public final int kind;
    public final LibraryItemHolder owner;

    public LibraryHolderClickListener(LibraryItemHolder libraryItemHolder, int i) {
        this.kind = i;
        this.owner = libraryItemHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.owner.performAction();
                return;
            default:
                this.owner.performAction();
                return;
        }
    }
}
