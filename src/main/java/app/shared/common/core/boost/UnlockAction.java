package app.shared.common.core.boost;

import inc.trilokia.gfxtool.free.quicktiles.BoostService;

/**
 * Run by the boost tile once the device is unlocked: shows the tile's boost dialog.
 */
public class UnlockAction implements Runnable {
    public final BoostService service;

    public UnlockAction(BoostService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BoostService.showBoostDialogOf(service);
    }
}
