/*
 * Negative-button listener for AppListAdapter's confirmation dialog. It saves nothing, calls
 * O.cancelToast and O.showToast with the app_not_selected string and info icon using the adapter's
 * context, then dismisses the dialog.
 */
package app.ui.list;

import android.app.Dialog;
import android.view.View;

import b.v.O;

import inc.trilokia.gfxtool.free.R;

public class NotSelectedClickListener implements View.OnClickListener {

    public final AppListAdapter adapter;
    public final Dialog dialog;

    public NotSelectedClickListener(AppListAdapter appListAdapter, Dialog dialog) {
        this.adapter = appListAdapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        O.cancelToast();
        O.showToast(adapter.context, adapter.context.getString(R.string.app_not_selected), R.drawable.ic_info_outline_black_24dp);
        dialog.dismiss();
    }
}
