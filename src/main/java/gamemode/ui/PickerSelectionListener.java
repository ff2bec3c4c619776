/*
 * Saves the picked option into TweakParams. Kind 0 stores it as "host" and kind 1 as "governor",
 * both as strings; any other kind stores it as an integer "rate". The options list must hold
 * Strings for kinds 0 and 1 and Integers otherwise, and it is indexed by the selected position.
 */
package gamemode.ui;

import app.tweak.TweakParams;

import java.util.ArrayList;

public final class PickerSelectionListener implements SelectionListener {
    public final int kind;
    public final TweakParams settings;
    public final ArrayList options;

    public PickerSelectionListener(TweakParams settings, ArrayList options, int kind) {
        this.kind = kind;
        this.settings = settings;
        this.options = options;
    }

    @Override
    public void onSelected(int position) {
        switch (this.kind) {
            case 0:
                settings.putString("host", (String) options.get(position));
                return;
            case 1:
                settings.putString("governor", (String) options.get(position));
                return;
            default:
                // Argument order here is value first and then key, unlike the putString calls.
                settings.putInt((Integer) options.get(position), "rate");
                return;
        }
    }
}
