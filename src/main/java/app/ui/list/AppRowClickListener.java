/*
 * Row-card click listener from AppListAdapter; its onClick takes no action.
 */
package app.ui.list;

import android.view.View;

public class AppRowClickListener implements View.OnClickListener {

    public AppRowClickListener(AppListAdapter appListAdapter) {

    }

    @Override
    public void onClick(View v) {
    }
}
