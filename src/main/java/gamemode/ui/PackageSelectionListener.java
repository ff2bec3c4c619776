/*
 * Callbacks for a package row: selected when the row is clicked, toggled from its action button.
 */
package gamemode.ui;

import app.support2.AppEntry;

public interface PackageSelectionListener {

    void onPackageSelected(AppEntry appEntry);

    void onPackageToggled(AppEntry appEntry);
}
