/*
 * Long-click listener for package rows; for every kind it only calls getClass on the adapter's
 * host, then returns true so the long press counts as consumed and no click follows it.
 */
package gamemode.ui;

import android.view.View;

import app.support2.AppEntry;

public final class LibraryItemLongClickListener implements View.OnLongClickListener {

    public final int kind;
    public final PackageAdapter adapter;

    public LibraryItemLongClickListener(PackageAdapter packageAdapter, AppEntry appEntry, int i) {
        this.kind = i;
        this.adapter = packageAdapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                this.adapter.host.getClass();
                break;
            default:
                this.adapter.host.getClass();
                break;
        }
        return true;
    }
}
