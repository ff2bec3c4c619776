/*
 * Positive-button listener for AppListAdapter's confirmation dialog. On click it saves the package
 * name through the adapter's appStore as the target app, calls O.cancelToast and then O.showToast
 * with the app_selected string and check icon, and dismisses the dialog.
 */
package app.ui.list;

import android.app.Dialog;
import android.view.View;

import b.v.O;

import inc.trilokia.gfxtool.free.R;

public class AppSelectedClickListener implements View.OnClickListener {

    public final AppListAdapter adapter;
    public final String appName;
    public final Dialog dialog;

    public AppSelectedClickListener(AppListAdapter appListAdapter, String appName, Dialog dialog) {
        this.adapter = appListAdapter;
        this.appName = appName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        adapter.appStore.saveTargetApp(appName);
        O.cancelToast();
        O.showToast(adapter.context, adapter.context.getString(R.string.app_selected), R.drawable.ic_check_black_24dp);
        dialog.dismiss();
    }
}
