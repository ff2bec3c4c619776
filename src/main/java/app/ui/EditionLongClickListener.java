/*
 * Handles a long press on an edition row by showing a popup menu anchored to the pressed view. The
 * chosen item is then handled by an EditionMenuItemListener built for the same adapter and
 * edition.
 */
package app.ui;

import android.view.View;
import android.widget.PopupMenu;

import app.blur.Edition;
import gamemode.ui.PackageListAdapter;

import inc.trilokia.gfxtool.activity.EditionsActivity;

public final class EditionLongClickListener implements View.OnLongClickListener {
    public final Edition edition;
    public final PackageListAdapter host;

    public EditionLongClickListener(PackageListAdapter packageListAdapter, Edition edition) {
        this.host = packageListAdapter;
        this.edition = edition;
    }

    @Override
    public final boolean onLongClick(View view) {
        PackageListAdapter packageListAdapter = this.host;
        Edition edition = this.edition;
        // A row without an edition reports the press as unhandled, so no menu appears.
        if (edition == null) {
            return false;
        }
        // The cast assumes the adapter's activity is an EditionsActivity; any other activity
        // throws ClassCastException.
        EditionsActivity editionsActivity = (EditionsActivity) packageListAdapter.activity;
        PopupMenu popupMenu = new PopupMenu(editionsActivity, view);
        popupMenu.getMenu().add(0, 1, 0, 2132017529);
        // Item 2 is added only for editions that are not built in, while item 1 is added for every
        // non-null edition.
        if (!edition.builtIn) {
            popupMenu.getMenu().add(0, 2, 1, 2132017527);
        }
        popupMenu.setOnMenuItemClickListener(new EditionMenuItemListener(packageListAdapter, edition));
        popupMenu.show();
        return true;
    }
}
