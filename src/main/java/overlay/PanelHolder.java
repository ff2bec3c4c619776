/*
 * Pairs an Overlay descriptor with the View shown for it; both are fixed at construction.
 */
package overlay;

import android.view.View;

import overlays.Overlay;

public final class PanelHolder {
    public final Overlay descriptor;
    public final View view;

    public PanelHolder(Overlay descriptor, View view) {
        this.descriptor = descriptor;
        this.view = view;
    }
}
