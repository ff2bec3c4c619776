/*
 * Click listener that the manage layout attaches to hidden rows and their button (kinds 0 and 1);
 * either kind only calls getClass on the adapter's host fragment and returns.
 */
package gamemode.ui;

import android.view.View;

import app.support2.AppEntry;

public final class LibraryActionClickListener implements View.OnClickListener {

    public final int kind;
    public final PackageAdapter adapter;

    public LibraryActionClickListener(PackageAdapter packageAdapter, AppEntry appEntry, int i) {
        this.kind = i;
        this.adapter = packageAdapter;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.adapter.host.getClass();
                return;
            default:
                this.adapter.host.getClass();
                return;
        }
    }
}
