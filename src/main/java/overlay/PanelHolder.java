package overlay;

import android.view.View;

import model.Overlay;

/**
 * Pairs an overlay with its view. Both are fixed at construction.
 */
public final class PanelHolder {
    public final Overlay type;
    public final View view;

    public PanelHolder(Overlay type, View view) {
        this.type = type;
        this.view = view;
    }
}
