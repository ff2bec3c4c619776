/*
 * Click handler that passes the cloud-config fragment's activity, its app_selected string and an
 * info outline icon to O.showToast. It then dismisses the dialog it was built with.
 */
package app.cyvolio.ui;

import android.app.Dialog;
import android.view.View;

import b.v.O;

import inc.trilokia.gfxtool.free.R;

public class ConfirmAppClickListener implements View.OnClickListener {
    public final CloudConfigFragment fragment;
    public final Dialog dialog;

    public ConfirmAppClickListener(CloudConfigFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        O.showToast(
                fragment.getActivity(),
                fragment.getString(R.string.app_selected),
                R.drawable.ic_info_outline_black_24dp
        );
        dialog.dismiss();
    }
}
