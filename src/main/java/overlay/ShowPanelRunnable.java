/*
 * A Runnable that applies one change to an overlay setting. Action 0 enables the overlay, 1
 * disables it, and any other value enables it and then enables the controller service.
 * OverlayUtil.showBanner passes 0 and 1 as the granted and declined results of the permission
 * prompt, and toggleBanner passes 2.
 */
package overlay;

public final class ShowPanelRunnable implements Runnable {

    public final OverlayController owner;

    public final String overlayId;

    public final int action;

    public ShowPanelRunnable(OverlayController service, String overlayId, int action) {
        this.action = action;
        this.owner = service;
        this.overlayId = overlayId;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                owner.setOverlayEnabled(overlayId, true);
                break;
            case 1:
                owner.setOverlayEnabled(overlayId, false);
                break;
            default:
                owner.setOverlayEnabled(overlayId, true);
                owner.setServiceEnabled(true);
                break;
        }
    }
}
