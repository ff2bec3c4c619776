/*
 * A Runnable that carries out one of three banner or service steps on the OverlayController,
 * chosen by action at construction.
 */
package overlay;

import android.util.Log;

public final class OverlayTaskRunnable implements Runnable {

    // Action:
    // 0 enables the service
    // 1 shows the pending banner text
    // anything else removes the banner

    public final OverlayController owner;
    public final int action;

    public OverlayTaskRunnable(OverlayController service, int action) {
        this.owner = service;
        this.action = action;
    }

    @Override
    public void run() {

        switch (action) {
            case 0: {
                owner.setServiceEnabled(true);
                break;
            }
            case 1: {
                // pendingText is taken and cleared before showBanner, so a second run with action
                // 1 shows nothing unless new text has been set.
                final CharSequence t = owner.pendingText;
                owner.pendingText = null;
                if (t != null)
                    owner.showBanner(t);
                break;
            }
            default: {
                if (owner.bannerView != null) {
                    // removeView can throw if the view is no longer attached. The exception is
                    // logged, and bannerView is still cleared so later runs skip the removal.
                    try {
                        OverlayController.getWindowManager(owner.bannerView.getContext()).removeView(owner.bannerView);
                    } catch (RuntimeException e) {
                        Log.w("Overlay", "Banner was already gone", e);
                    }
                    owner.bannerView = null;
                }
                break;
            }
        }
    }
}
