package app.shared.common.core.boost;

import android.app.Dialog;
import android.view.View;

import inc.trilokia.gfxtool.free.quicktiles.BoostService;

/**
 * The boost dialog's close icon: only dismisses the dialog; the tile service is not kept.
 */
public class CloseDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public CloseDialogListener(BoostService service, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
