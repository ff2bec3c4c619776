package app.shared.common.core.boost;

import android.app.Dialog;
import android.view.View;

import inc.trilokia.gfxtool.free.quicktiles.BoostService;

/**
 * The boost dialog's positive button: closes the dialog and runs the boost, which reports the
 * freed memory.
 */
public class ApplyBoostListener implements View.OnClickListener {
    public final BoostService service;
    public final Dialog dialog;

    public ApplyBoostListener(BoostService service, Dialog dialog) {
        this.service = service;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        service.killBackgroundApps();
    }
}
