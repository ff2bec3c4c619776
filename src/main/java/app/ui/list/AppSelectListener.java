/*
 * Select-button listener that remembers a row position and, on click, opens the adapter's
 * confirmation dialog for the package name at that position in adapter.apps.
 */
package app.ui.list;

import android.view.View;

public class AppSelectListener implements View.OnClickListener {

    /*Select App*/
    public final AppListAdapter adapter;
    public final int position;

    public AppSelectListener(AppListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        adapter.showAuthorityDialog(adapter.apps.get(position).packageName);
    }
}
