/*
 * Acts on the popup item chosen for an edition. Item 1 queues an EditionsTask on the activity's
 * executor; any other item deletes the folder of an imported edition. After a delete, the "gltool"
 * edition is saved if the deleted one was current, and the cached current edition is reset. A
 * toast is then shown, and the activity is either recreated if the theme key changed or its list
 * is reloaded with EditionsLoadTask mode 0.
 */
package app.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import app.badge.ThemeHelper;
import app.blur.Edition;
import app.blur.EditionStore;
import app.blur.EditionsTask;
import gamemode.ui.PackageListAdapter;

import inc.trilokia.gfxtool.activity.EditionsActivity;

import java.io.File;
import java.util.concurrent.Executor;

public final class EditionMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final PackageListAdapter host;
    public final Edition edition;

    public EditionMenuItemListener(PackageListAdapter packageListAdapter, Edition edition) {
        this.host = packageListAdapter;
        this.edition = edition;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        String key;
        File file;
        PackageListAdapter packageListAdapter = this.host;
        Edition edition = this.edition;
        EditionsActivity editionsActivity = (EditionsActivity) packageListAdapter.activity;
        Executor executor = editionsActivity.executor;
        int itemId = menuItem.getItemId();
        if (itemId == 1) {
            executor.execute(new EditionsTask(editionsActivity, editionsActivity.getApplicationContext(), edition.id, edition));
            return true;
        }
        int i = EditionsActivity.DEFAULT_VALUE;
        // The theme key is captured before deleting so it can be compared afterwards. A changed
        // key means the whole activity must be rebuilt rather than just relisted.
        String themeKey = ThemeHelper.getThemeKey(editionsActivity);
        String str = edition.id;
        // The id must match Edition.ID and name an existing directory under the editions folder;
        // otherwise nothing is deleted, yet the click still returns true as handled.
        if (Edition.ID.matcher(str).matches() && (file = new File(EditionStore.editionsDir(editionsActivity), str)).isDirectory()) {
            EditionStore.deleteRecursive(file);
            // The fallback edition is saved only when the deleted edition was the one currently
            // resolved, so deleting another edition leaves the selection alone.
            if (str.equals(EditionStore.resolveEditionId(editionsActivity))) {
                EditionStore.saveEdition(editionsActivity, "gltool");
            }
            EditionStore.resetCurrent();
            Toast.makeText(editionsActivity, editionsActivity.getString(2132017528, edition.name), Toast.LENGTH_SHORT).show();
            key = ThemeHelper.getThemeKey(editionsActivity);
            if (!key.equals(themeKey)) {
                editionsActivity.recreate();
                return true;
            }
            executor.execute(new EditionsLoadTask(editionsActivity, 0));
            return true;
        }
        return true;
    }
}
