/*
 * Click listener for package rows that reports to the adapter's host, which must implement
 * PackageSelectionListener. Kind 0, set on the row, calls onPackageSelected; any other kind, set
 * on the action button, calls onPackageToggled with the bound entry.
 */
package gamemode.ui;

import android.view.View;

import app.support2.AppEntry;

public final class LibraryItemClickListener implements View.OnClickListener {

    public final int kind;
    public final PackageAdapter adapter;
    public final AppEntry item;

    public LibraryItemClickListener(PackageAdapter packageAdapter, AppEntry appEntry, int i) {
        this.kind = i;
        this.adapter = packageAdapter;
        this.item = appEntry;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AppEntry appEntry = this.item;
                ((PackageSelectionListener) this.adapter.host).onPackageSelected(appEntry);
                return;
            default:
                AppEntry appEntry2 = this.item;
                ((PackageSelectionListener) this.adapter.host).onPackageToggled(appEntry2);
                return;
        }
    }
}
