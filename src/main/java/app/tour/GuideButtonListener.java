/*
 * Turns a card button press into an overlay call by a fixed action code: 0 dismisses the tour, 1
 * moves back with direction -1, and any other code moves forward with direction +1.
 */
package app.tour;

import android.view.View;

public final class GuideButtonListener implements View.OnClickListener {
    public final int action;
    public final GuideOverlay overlay;

    public GuideButtonListener(GuideOverlay guideOverlay, int action) {
        this.action = action;
        this.overlay = guideOverlay;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.overlay.dismiss();
                return;
            case 1: {
                GuideOverlay guideOverlay = this.overlay;
                // From index 0 this asks for position -1, which showStep clamps to 0 and turns
                // into a forward move.
                guideOverlay.showStep(guideOverlay.index - 1, -1);
                return;
            }
            default: {
                GuideOverlay guideOverlay = this.overlay;
                guideOverlay.showStep(guideOverlay.index + 1, 1);
                return;
            }
        }
    }
}
